/*
 * Forwards an active-faces value downstream only when its faceFriend is set; values with a null
 * faceFriend are dropped without any emission.
 */
package com.velralia.core.data.repository

import kotlinx.coroutines.flow.FlowCollector

class StickerRepositoryFriendFilterCollector(
    private val collector: FlowCollector<FaceRepository.ActiveFaces>,
    private val parent: StickerRepositoryFriendFilter
) : FlowCollector<FaceRepository.ActiveFaces> {
    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        if (value.faceFriend != null) collector.emit(value)
    }
}
