/*
 * Turns each emitted emoji list into stickers that pair the parent flow's faceMyself with the
 * fixed friend face of the parent's parent, then emits them downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryFriendmojisForFaceCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val parent: StickerRepositoryFriendmojisForFaceFlow
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        collector.emit(
            parent.parent.repository.emojisToStickers(
                parent.parent.locale,
                value,
                parent.faceMyself,
                parent.parent.faceFriend
            )
        )
    }
}
