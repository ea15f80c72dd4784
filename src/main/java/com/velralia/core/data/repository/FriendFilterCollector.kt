/*
 * Forwards an ActiveFaces value to the wrapped collector only when its faceFriend is non-null, and
 * drops every other value.
 */
package com.velralia.core.data.repository

import kotlinx.coroutines.flow.FlowCollector

class FriendFilterCollector(private val collector: FlowCollector<FaceRepository.ActiveFaces>) :
    FlowCollector<FaceRepository.ActiveFaces> {
    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        if (value.faceFriend != null) collector.emit(value)
    }
}
