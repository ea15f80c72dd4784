/*
 * Turns each emitted emoji list into stickers for the active faces held by the parent flow, using
 * the parent's parent for repository and locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryFriendmojisCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val parent: StickerRepositoryFriendmojisFlow
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        // faceFriend must be non-null here; the !! throws NullPointerException otherwise.
        collector.emit(
            parent.parent.repository.emojisToStickers(
                parent.parent.locale,
                value,
                parent.faces.faceMyself,
                parent.faces.faceFriend!!
            )
        )
    }
}
