package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * The user's friend faces, kept current from the database for every screen of the merch flow.
 */
class FriendFacesUseCase(repositoryFace: FaceRepository) {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Empty until the database has answered.
     */
    val friendsFacesStateFlow: StateFlow<List<Face>> = repositoryFace.facesFriendsFlow
        .stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())
}
