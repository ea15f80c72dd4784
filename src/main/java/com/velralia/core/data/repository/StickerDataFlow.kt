/*
 * Maps a flow of single emojis to a flow of StickerData bound to one face and locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StickerDataFlow(private val flow: Flow<Emoji>, private val face: Face, private val locale: Locale) : Flow<StickerData> {

    override suspend fun collect(collector: FlowCollector<StickerData>) {
        // Emojis are wrapped one by one as they arrive, with no buffering.
        flow.collect(StickerDataCollector(collector, face, locale))
    }
}
