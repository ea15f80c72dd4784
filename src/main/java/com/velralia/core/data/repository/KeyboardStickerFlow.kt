/*
 * Wraps an emoji-list flow as a sticker-list flow, and no work starts until collect is called.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class KeyboardStickerFlow(private val flow: Flow<List<Emoji>>, private val activeFaces: FaceRepository.ActiveFaces, private val repository: StickerRepository, private val locale: Locale) : Flow<List<Sticker>> {

    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        // Each collect builds a fresh KeyboardStickerCollector, so the upstream flow is collected
        // again for every collector.
        flow.collect(KeyboardStickerCollector(collector, repository, locale, activeFaces))
    }
}
