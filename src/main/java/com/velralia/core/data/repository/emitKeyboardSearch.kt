/*
 * Streams keyboard stickers and reruns the query each time the active faces change.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.transformLatest

internal suspend fun FlowCollector<List<Sticker>>.emitKeyboardSearch(locale: Locale, repository: StickerRepository) {
    repository.repositoryFace.activeFacesFlow
            .transformLatest {
                emitKeyboardStickers(it, repository, locale)
            }
            .collect(this)
}
