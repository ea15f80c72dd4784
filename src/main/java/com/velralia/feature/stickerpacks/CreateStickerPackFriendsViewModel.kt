/*
 * Exposes the repository's friend faces to the UI. For as long as the view model lives, it keeps
 * the sticker pack constructor's own-face selection in step with the repository. Each friend pick
 * goes both to the constructor and to a flow the UI can observe, and the collection started at
 * construction runs on a private scope that onCleared cancels.
 */
package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CreateStickerPackFriendsViewModel(
    repositoryFace: FaceRepository,
    private val stickerPackConstructor: StickerPackConstructor
) : ViewModel() {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val friendFacesFlow: Flow<List<Face>> = repositoryFace.facesFriendsFlow

    /**
     * A rendezvous capacity with DROP_OLDEST yields a one-slot buffer, so sends never suspend and
     * an unread pick is replaced by the newer one.
     */
    private val friendFaceSelectedChannel = Channel<Face>(Channel.RENDEZVOUS, BufferOverflow.DROP_OLDEST)

    val friendFaceSelectedFlow: Flow<Face>
        get() = friendFaceSelectedChannel.receiveAsFlow()

    init {
        coroutineScope.launch {
            repositoryFace.getFaceMyselfFlow().collect { faceMyself ->
                stickerPackConstructor.selectMyselfFace(faceMyself)
            }
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
    }

    fun selectFriendFace(face: Face?) {
        stickerPackConstructor.selectFriendFace(face)
        // A null face still reaches the constructor but is never emitted to observers.
        if (face != null) {
            friendFaceSelectedChannel.trySendBlocking(face)
        }
    }
}
