/*
 * For one active-faces value, gets a friendmojis emoji flow from the emoji repository and collects
 * it into the given collector as sticker lists, suspending while that flow is collected.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

// Emits the friendmojis of the active faces as stickers
class StickerRepositoryFriendmojisFlatMap constructor(
    val repository: StickerRepository,
    val locale: Locale
) {

    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, faces: FaceRepository.ActiveFaces) {
        // The same faces object goes to the query and to the wrapper, whose collector needs a
        // non-null faceFriend, as the !! here does.
        StickerRepositoryFriendmojisFlow(
            repository.repositoryEmoji.getFriendmojisFlow(
                locale,
                faces.faceMyself,
                faces.faceFriend!!
            ),
            faces,
            this
        ).collect(collector)
    }
}
