/*
 * Fetches the memoji Emoji flow for the locale and the user's face from repositoryEmoji and wraps
 * it in MemojisForFaceFlow, which converts each list to stickers. It then relays those sticker
 * lists into this collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Sticker>>.collectMemojisForFace(
    repository: StickerRepository,
    locale: Locale,
    faceMyself: Face
) {
    repository.repositoryEmoji.getMemojisFlow(locale, faceMyself).let {
        MemojisForFaceFlow(
            it,
            repository,
            locale,
            faceMyself
        ).collect(this)
    }
}
