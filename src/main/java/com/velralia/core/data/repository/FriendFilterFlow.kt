/*
 * Filters a Flow of ActiveFaces lazily, so nothing is read from the source until collect is
 * called.
 */
package com.velralia.core.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FriendFilterFlow(private val flow: Flow<FaceRepository.ActiveFaces>) :
    Flow<FaceRepository.ActiveFaces> {
    override suspend fun collect(collector: FlowCollector<FaceRepository.ActiveFaces>) {
        // Each collect makes a new FriendFilterCollector around the caller's collector.
        flow.collect(FriendFilterCollector(collector))
    }
}
