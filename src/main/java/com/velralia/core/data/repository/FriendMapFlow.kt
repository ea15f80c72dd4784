/*
 * Maps a Flow of ActiveFaces to their faceFriend FaceRoom values by collecting the source through
 * FriendMapCollector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.room.entity.FaceRoom

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FriendMapFlow(private val flow: Flow<FaceRepository.ActiveFaces>) : Flow<FaceRoom> {
    override suspend fun collect(collector: FlowCollector<FaceRoom>) {
        // The source is collected again on every collect call.
        flow.collect(FriendMapCollector(collector))
    }
}
