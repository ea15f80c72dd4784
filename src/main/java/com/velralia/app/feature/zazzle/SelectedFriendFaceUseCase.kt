/*
 * Keeps the selected friend face as an index into the friend-face list, and exposes both that
 * index and the Face it points to. At construction, a background coroutine restores the
 * repository's saved friend face, and selectFriendFace changes the selection later.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest

@OptIn(ExperimentalCoroutinesApi::class)
class SelectedFriendFaceUseCase(
    private val repositoryFace: FaceRepository,
    useCaseFriendFaces: FriendFacesUseCase,
) {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The starting value is -1, meaning no selection, so selectedFriendFace emits null until an
     * index is set.
     */
    private val selectedFriendFaceIndexMutableStateFlow = MutableStateFlow(-1)

    val selectedFriendFaceIndexStateFlow: StateFlow<Int> = selectedFriendFaceIndexMutableStateFlow
    private val friendsFacesStateFlow: StateFlow<List<Face>> = useCaseFriendFaces.friendsFacesStateFlow

    /**
     * Emits again when either the list or the index changes; getOrNull turns -1 or an index past
     * the end into null, for example index 5 in a list of 3.
     */
    val selectedFriendFace: Flow<Face?> =
        friendsFacesStateFlow
            .flatMapLatest { friendsFaces ->
                selectedFriendFaceIndexStateFlow.mapLatest { friendFaceIndex ->
                    friendsFaces.getOrNull(friendFaceIndex)
                }
            }.flowOn(Dispatchers.Default)

    init {
        coroutineScope.launch {
            // If there is no saved face, the index stays -1; the id is looked up only in the
            // repository flow's first list, and a missing id also gives -1.
            val faceFriend: Face = repositoryFace.getFaceFriend() ?: return@launch
            val faceFriendFlow: List<Face> = repositoryFace.facesFriendsFlow.first()
            val faceFriendIndex: Int = faceFriendFlow.indexOfFirst { it.id == faceFriend.id }
            selectedFriendFaceIndexMutableStateFlow.value = faceFriendIndex
        }
    }

    /**
     * Matches by id against the list held right now; a face that is not in it sets -1, which
     * clears the selection.
     */
    fun selectFriendFace(face: Face) {
        selectedFriendFaceIndexMutableStateFlow.value =
            friendsFacesStateFlow.value.indexOfFirst { it.id == face.id }
    }
}
