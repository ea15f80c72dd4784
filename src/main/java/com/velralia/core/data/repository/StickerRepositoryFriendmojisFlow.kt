/*
 * Wraps an emoji-list flow so that collecting it runs the upstream through a
 * StickerRepositoryFriendmojisCollector, which reads faces and parent from this object to build
 * each sticker list.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryFriendmojisFlow constructor(
    private val flow: Flow<List<Emoji>>,
    val faces: FaceRepository.ActiveFaces,
    val parent: StickerRepositoryFriendmojisFlatMap
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect(StickerRepositoryFriendmojisCollector(collector, this))
    }
}
