/*
 * Wraps an active-faces flow so that collecting it collects the source through
 * FriendmojisRecentFilterCollector, which drops values without a friend face.
 */
package com.velralia.core.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FriendmojisRecentFilterFlow(
    private val source: Flow<FaceRepository.ActiveFaces>
) : Flow<FaceRepository.ActiveFaces> {

    override suspend fun collect(collector: FlowCollector<FaceRepository.ActiveFaces>) {
        source.collect(FriendmojisRecentFilterCollector(collector, this))
    }
}
