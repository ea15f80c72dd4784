/*
 * Converts each incoming Emoji list into a Sticker list with emojisToStickers, using the held
 * locale and faceMyself, and then emits it downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

class MemojisForFaceCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        // Exactly one list goes downstream for each input list, so an empty Emoji list still
        // causes an emission.
        collector.emit(repository.emojisToStickers(locale, value, faceMyself, null))
    }
}
