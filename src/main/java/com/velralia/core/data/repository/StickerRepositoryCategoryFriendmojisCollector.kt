/*
 * Turns each emoji list from upstream into a sticker list and emits it downstream, using the
 * repository, locale and friend face of the parent's parent and the parent flow's own faceMyself.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryCategoryFriendmojisCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val parent: StickerRepositoryCategoryFriendmojisFlow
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
