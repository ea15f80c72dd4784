/*
 * Wraps each single emoji in a StickerData for one fixed face and locale, then emits it
 * downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal class StickerDataCollector(private val collector: FlowCollector<StickerData>, private val face: Face, private val locale: Locale) : FlowCollector<Emoji> {

    override suspend fun emit(value: Emoji) {
        // The second StickerData argument is passed as null for every emoji.
        StickerData(face, null, value, locale).let { collector.emit(it) }
    }
}
