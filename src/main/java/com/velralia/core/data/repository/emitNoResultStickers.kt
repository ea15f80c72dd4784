/*
 * Emits the no-result emojis as StickerData for one face and locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun FlowCollector<StickerData>.emitNoResultStickers(face: Face, repository: StickerRepository, locale: Locale) {
    // Nulls are dropped first because StickerDataFlow only accepts non-null emojis.
    return StickerDataFlow(repository.repositoryEmoji.getEmojiNoResultFlow().filterNotNull(), face, locale).collect(this)
}
