/*
 * Wraps a sticker-list flow so that collecting it passes each list through
 * StickerRepositoryMap4Collector before it reaches the downstream collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryMap4(
    private val flow: Flow<List<Sticker>>
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect(StickerRepositoryMap4Collector(collector, this))
    }
}
