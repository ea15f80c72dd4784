/*
 * Sends an add-face request and records the face locally, while publishing the set of face ids
 * whose request is in progress. That state lives in a mutable set guarded by a mutex, and each
 * change is pushed to the state flow as a new immutable copy, so observers can show progress per
 * face.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.MirrorApiRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AddContactToFriendUseCase(
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryFace: FaceRepository
) {
    // Face ids whose add-to-friend request is in progress
    private val faceIdsAddingToFriend = mutableSetOf<String>()

    private val facesIdsAddingToFriendMutableStateFlow =
        MutableStateFlow<Set<String>>(emptySet())
    val facesIdsAddingToFriendFlow: Flow<Set<String>> = facesIdsAddingToFriendMutableStateFlow

    private val faceIdsAddingToFriendMutex = Mutex()

    /**
     * When isFaceAdded is true, no request is made and the id is only removed from the in-progress
     * set. Otherwise the finally block removes it whether the two calls succeed or throw.
     */
    suspend fun addToFriend(faceId: String, isFaceAdded: Boolean) {
        if (!isFaceAdded) {
            try {
                faceIdsAddingToFriendMutex.withLock {
                    if (faceIdsAddingToFriend.add(faceId)) {
                        // Emits only when the id was newly added, so a duplicate call for the same
                        // face does not publish again.
                        facesIdsAddingToFriendMutableStateFlow.value = faceIdsAddingToFriend.toSet()
                    }
                }
                repositoryMirrorApi.addFace(faceId, false)
                repositoryFace.setFaceLocal(faceId)
            } finally {
                faceIdsAddingToFriendMutex.withLock {
                    if (faceIdsAddingToFriend.remove(faceId)) {
                        // Publishing a toSet() copy means later edits to the mutable set never
                        // change a value that observers already received.
                        facesIdsAddingToFriendMutableStateFlow.value = faceIdsAddingToFriend.toSet()
                    }
                }
            }
        } else {
            faceIdsAddingToFriendMutex.withLock {
                if (faceIdsAddingToFriend.remove(faceId)) {
                    facesIdsAddingToFriendMutableStateFlow.value = faceIdsAddingToFriend.toSet()
                }
            }
        }
    }
}
