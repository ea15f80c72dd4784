/*
 * Adapts a flow of emoji lists into a flow of sticker lists for one fixed set of active faces.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

internal class FriendmojisRecentStickersFlow(
    private val source: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val activeFaces: FaceRepository.ActiveFaces
) : Flow<List<Sticker>> {

    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        // Each collection subscribes to the source once with a fresh
        // FriendmojisRecentStickersCollector, so no state is shared between collectors.
        source.collect(
            FriendmojisRecentStickersCollector(collector, repository, locale, activeFaces)
        )
    }
}
