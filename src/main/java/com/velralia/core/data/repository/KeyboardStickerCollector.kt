/*
 * Converts each incoming emoji list into stickers for the active faces and forwards the result
 * downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal class KeyboardStickerCollector(private val collector: FlowCollector<List<Sticker>>, private val repository: StickerRepository, private val locale: Locale, private val activeFaces: FaceRepository.ActiveFaces) : FlowCollector<List<Emoji>> {

    override suspend fun emit(value: List<Emoji>) {
        // The conversion finishes before emit is called, so downstream gets exactly one sticker
        // list per emoji list, in arrival order.
        repository.emojisToStickers(locale, value, activeFaces.faceMyself, activeFaces.faceFriend)
                .let {
                    collector.emit(it)
                }
    }
}
