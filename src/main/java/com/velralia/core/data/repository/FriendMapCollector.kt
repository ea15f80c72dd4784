/*
 * Unwraps each ActiveFaces value to its faceFriend FaceRoom and emits that to the wrapped
 * collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.room.entity.FaceRoom

import kotlinx.coroutines.flow.FlowCollector

class FriendMapCollector(private val collector: FlowCollector<FaceRoom>) :
    FlowCollector<FaceRepository.ActiveFaces> {
    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        // A null faceFriend makes the !! throw a NullPointerException during collection.
        collector.emit(value.faceFriend!!)
    }
}
