/*
 * Presents an emoji-list flow as a sticker-list flow. Each collect subscribes the upstream with a
 * SuggestionStickersCollector, which converts every list using this face and the owner's settings.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SuggestionStickersMapped(
    private val flow: Flow<List<Emoji>>,
    val faceMyself: Face,
    val owner: SuggestionStickersFlatMapLatest
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect(SuggestionStickersCollector(collector, this))
    }
}
