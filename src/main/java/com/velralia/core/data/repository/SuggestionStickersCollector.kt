/*
 * Receives each emoji list from SuggestionStickersMapped's upstream and emits the stickers built
 * from it. The stickers use the owner's locale and friend face together with the mapped object's
 * own face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

internal class SuggestionStickersCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val mapped: SuggestionStickersMapped
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        collector.emit(mapped.owner.repository.emojisToStickers(
            mapped.owner.locale,
            value,
            mapped.faceMyself,
            mapped.owner.faceFriend
        ))
    }
}
