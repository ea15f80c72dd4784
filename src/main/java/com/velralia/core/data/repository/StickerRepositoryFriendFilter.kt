package com.velralia.core.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only active faces that have a friend face
class StickerRepositoryFriendFilter(
    private val flow: Flow<FaceRepository.ActiveFaces>
) : Flow<FaceRepository.ActiveFaces> {
    /**
     * Only values passing this filter meet the faceFriend!! assertions in the friendmoji classes.
     */
    override suspend fun collect(collector: FlowCollector<FaceRepository.ActiveFaces>) {
        flow.collect(StickerRepositoryFriendFilterCollector(collector, this))
    }
}
