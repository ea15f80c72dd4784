package com.velralia.core.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class FriendmojisRecentFilterCollector(
    private val collector: FlowCollector<FaceRepository.ActiveFaces>,
    private val flow: FriendmojisRecentFilterFlow
) : FlowCollector<FaceRepository.ActiveFaces> {

    // Only passes on active faces that have a friend face set.
    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        // Values without a friend face are dropped, not replaced, so downstream never receives
        // them.
        if (value.faceFriend != null) {
            collector.emit(value)
        }
    }
}
