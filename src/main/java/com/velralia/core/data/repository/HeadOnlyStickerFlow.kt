/*
 * Adapts a flow of faces into a flow of head-only sticker lists by collecting the source through a
 * new HeadOnlyStickerCollector bound to the locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.StickerWithEmotion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

internal class HeadOnlyStickerFlow(
    private val source: Flow<Face>,
    private val locale: Locale
) : Flow<List<StickerWithEmotion>> {

    override suspend fun collect(collector: FlowCollector<List<StickerWithEmotion>>) {
        source.collect(HeadOnlyStickerCollector(collector, locale))
    }
}
