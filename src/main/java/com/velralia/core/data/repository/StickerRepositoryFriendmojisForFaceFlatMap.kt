/*
 * For each face passed to invoke, gets the friendmojis flow that pairs that face with the fixed
 * faceFriend and collects it into the collector as sticker lists, suspending while that flow is
 * collected.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

// Emits the friendmojis of the given face with a fixed friend face as stickers
class StickerRepositoryFriendmojisForFaceFlatMap constructor(
    val repository: StickerRepository,
    val locale: Locale,
    val faceFriend: Face
) {

    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, face: Face) {
        // The face goes both to the query and to the wrapper, whose collector reads it back as
        // faceMyself.
        StickerRepositoryFriendmojisForFaceFlow(
            repository.repositoryEmoji.getFriendmojisFlow(
                locale,
                face,
                faceFriend
            ),
            face,
            this
        ).collect(collector)
    }
}
