/*
 * Wraps an emoji-list flow so that collecting it feeds each list through a
 * StickerRepositoryFriendmojisForFaceCollector, which takes faceMyself from here and locale and
 * friend face from parent.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryFriendmojisForFaceFlow constructor(
    private val flow: Flow<List<Emoji>>,
    val faceMyself: Face,
    val parent: StickerRepositoryFriendmojisForFaceFlatMap
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect(StickerRepositoryFriendmojisForFaceCollector(collector, this))
    }
}
