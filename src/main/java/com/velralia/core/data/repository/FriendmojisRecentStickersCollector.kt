/*
 * Turns each emitted emoji list into a sticker list and forwards it downstream, one output per
 * input and in the same order.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

internal class FriendmojisRecentStickersCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val activeFaces: FaceRepository.ActiveFaces
) : FlowCollector<List<Emoji>> {

    override suspend fun emit(value: List<Emoji>) {
        // Conversion uses the repository's emojisToStickers with the locale and both faces
        // captured at construction, so later face changes are not seen here.
        collector.emit(
            repository.emojisToStickers(
                locale,
                value,
                activeFaces.faceMyself,
                activeFaces.faceFriend
            )
        )
    }
}
