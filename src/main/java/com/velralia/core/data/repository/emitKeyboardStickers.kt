/*
 * Fetches the keyboard-search emoji flow for the given faces, converts it to sticker lists, and
 * emits them into this collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Sticker>>.emitKeyboardStickers(activeFaces: FaceRepository.ActiveFaces, repository: StickerRepository, locale: Locale) {
    // Suspends until the emoji flow completes or the caller is cancelled.
    repository.repositoryEmoji.getEmojisForKeyboardSearchFlow(locale, activeFaces.faceMyself, activeFaces.faceFriend)
            .let {
                KeyboardStickerFlow(it, activeFaces, repository, locale).collect(this)
            }
}
