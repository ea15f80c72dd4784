/*
 * Emits, for each incoming list, a new list of only the stickers whose emoji is not animated, in
 * their original order; an empty result is still emitted.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryMap4Collector(
    private val collector: FlowCollector<List<Sticker>>,
    private val parent: StickerRepositoryMap4
) : FlowCollector<List<Sticker>> {
    override suspend fun emit(value: List<Sticker>) {
        // Drops animated stickers
        collector.emit(value.filter { !it.emoji.isAnimated })
    }
}
