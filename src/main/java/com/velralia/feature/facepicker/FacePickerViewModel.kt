/*
 * Backs a face-picker screen by mirroring the repository's face list and the index of the face
 * marked as "myself", and turns user actions into one-shot events, repository calls and analytics
 * logs. The collector started in init is the only writer of the private face list and of the
 * published state: it sets both fields on the main dispatcher, then emits FacesState. Swipes move
 * activeFaceIndex through onActiveFaceChanged, and deleteFace, selectFace and getActiveFace read
 * that index against the cached list. Long operations run on IO scopes and report failures through
 * ErrorDialogManager.
 */
package com.velralia.feature.facepicker

import androidx.lifecycle.ViewModel
import com.velralia.app.feature.friendmoji.SetWhatsAppProfilePictureUseCase
import com.velralia.app.feature.friendmoji.ShareFaceUseCase
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Face
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import com.velralia.mira.MiraDestination
import com.velralia.mira.MiraFaceRemovedSource
import com.velralia.mira.MiraFaceSelectedSource
import com.velralia.mira.MiraFaceSharedSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class FacePickerViewModel(
    private val mira: Mira,
    private val repositoryFace: FaceRepository,
    private val progressBarManager: ProgressBarManager,
    private val errorDialogManager: ErrorDialogManager,
    private val useCaseShareFace: ShareFaceUseCase,
    private val useCaseSetWhatsAppProfilePicture: SetWhatsAppProfilePictureUseCase,
) : ViewModel() {

    /**
     * activeFaceIndex is the position of the first face whose isFaceMyself is true, or -1 when no
     * face is, which is also the initial value.
     */
    data class FacesState(val faces: List<Face>, val activeFaceIndex: Int)

    /**
     * Each event is emitted once through eventsChannel rather than kept as state, so the screen
     * reacts to it a single time.
     */
    interface Event {
        object Dismiss : Event
        object ShowConstructor : Event
        object AddFace : Event
        data class UpdateCurrentPosition(val newIndex: Int) : Event
        data class DrawCircleIndicator(val facesCount: Int, val activeFaceIndex: Int) : Event
    }

    /**
     * Deletion, sharing, the WhatsApp call and the repository collector run here, and onCleared
     * cancels this scope; selectFace launches in the second scope below instead.
     */
    private val coroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    private val coroutineScopeBackground by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    private var faces: List<Face> = listOf()
    /**
     * A value of -1 means there is no active face: getActiveFace returns null and
     * onActiveFaceChanged ignores swipes.
     */
    var activeFaceIndex: Int = -1

    private val facesStateMutableSharedFlow = MutableStateFlow(FacesState(listOf(), -1))
    val facesStateStateFlow: StateFlow<FacesState> = facesStateMutableSharedFlow

    val isProgressBarVisibleStateFlow: StateFlow<Boolean> = progressBarManager.isProgressBarVisibleStateFlow

    /**
     * With UNLIMITED capacity, trySendBlocking never waits for a collector, and events queue until
     * getEventsFlow is collected.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * receiveAsFlow hands each event to only one collector, even if several collect at once.
     */
    fun getEventsFlow(): Flow<Event> {
        return eventsChannel.receiveAsFlow()
    }

    init {
        coroutineScope.launch {
            // distinctUntilChanged skips a list equal to the previous one, and collectLatest
            // cancels the handling of an older list as soon as a newer one arrives.
            repositoryFace.facesFlow
                .distinctUntilChanged()
                .collectLatest { faces ->
                    val newActiveFaceIndex = faces.indexOfFirst { it.isFaceMyself }

                    // The fields are set before the state flow emits, so an observer that reacts
                    // to the new state and calls getActiveFace sees the matching list and index.
                    withContext(Dispatchers.Main.immediate) {
                        this@FacePickerViewModel.faces = faces
                        this@FacePickerViewModel.activeFaceIndex = newActiveFaceIndex
                    }

                    facesStateMutableSharedFlow.value = FacesState(faces, newActiveFaceIndex)
                }
        }
    }

    fun getActiveFace(): Face? {
        // The index is read once so the -1 check and the lookup use the same value.
        val faceIndex = activeFaceIndex

        return if (faceIndex == -1) {
            null
        } else {
            faces[faceIndex]
        }
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    fun deleteFace() {
        val facesList = faces
        val faceIndex = activeFaceIndex

        if (facesList.size <= 1) {
            // We don't delete the last face
            return
        }

        if (faceIndex < 0 || facesList.size <= faceIndex) {
            // This is a weird case, let's just exit
            return
        }

        val faceToDelete = facesList[faceIndex]
        // With three faces, deleting index 2 (the last one) makes index 1 active, while deleting
        // index 0 makes index 1 active.
        val newActiveFaceIndex = if (faceIndex == facesList.lastIndex) {
            facesList.lastIndex - 1
        } else {
            faceIndex + 1
        }
        // The replacement face is resolved before deletion so the repository receives its id
        // together with the id being removed.
        val newActiveFace = facesList[newActiveFaceIndex]

        coroutineScope.launch {
            deleteFaceCoroutine(faceToDelete.id, newActiveFace.id)
        }
    }

    private suspend fun deleteFaceCoroutine(faceId: String, newActiveFaceId: String) {
        // The token from show is passed to hide in finally, so the bar is hidden whether the
        // deletion succeeds or throws.
        val token = progressBarManager.show()

        try {
            repositoryFace.deleteFaceWithId(faceId, newActiveFaceId)
            // Logged only after the repository call returns; if it throws, no removal event is
            // recorded.
            mira.logEventFaceRemoved(faceId, MiraFaceRemovedSource.APP_FACEPICKER)

        } catch (e: Throwable) {
            errorDialogManager.showErrorDialog(e)
        } finally {
            progressBarManager.hide(token)
        }
    }

    fun selectFace(): Job {
        return coroutineScopeBackground.launch {
            val face = getActiveFace() ?: return@launch

            try {
                var isSelected = false
                // join waits for the repository job so the flag is read only after the callback
                // had its chance to run.
                repositoryFace.selectFace(Locale.getDefault(), face, FaceActiveState.FACE_ACTIVE_STATE_MYSELF) { isSelected = true }.join()
                // The repository swallows its failures; only its callback tells that the face was selected.
                if (!isSelected) throw IllegalStateException("Face ${face.id} was not selected")

            } catch (e: Throwable) {
                // If selection fails, the error dialog is shown and no analytics event is logged.
                errorDialogManager.showErrorDialog(e)
                return@launch
            }

            try {
                mira.logFaceSelected(face.id, true, MiraFaceSelectedSource.APP_FACEPICKER)

            } catch (e: Throwable) {
                // Analytics failures are ignored
            }
        }
    }

    fun addFace() {
        // The analytics event is logged before the navigation event is queued.
        mira.logEventFacePickerAddNewFaceTapped(MiraDestination.APP)
        eventsChannel.trySendBlocking(Event.AddFace)
    }

    fun showConstructor() {
        eventsChannel.trySendBlocking(Event.ShowConstructor)
    }

    fun onActiveFaceChanged(newFaceIndex: Int) {
        // For example, swiping from index 2 to index 3 sends DrawCircleIndicator(faces.size, 3)
        // followed by UpdateCurrentPosition(3); a repeated index sends nothing.
        if (activeFaceIndex >= 0 && activeFaceIndex != newFaceIndex) {
            activeFaceIndex = newFaceIndex

            eventsChannel.trySendBlocking(Event.DrawCircleIndicator(faces.size, activeFaceIndex))
            eventsChannel.trySendBlocking(Event.UpdateCurrentPosition(newFaceIndex))
        }
    }

    fun dismiss() {
        eventsChannel.trySendBlocking(Event.Dismiss)
    }

    fun shareFace(
        face: Face,
        faceIndex: Int,
        from: MiraFaceSharedSource
    ): Job {
        return coroutineScope.launch {
            try {
                // Any failure from the use case is shown in the error dialog, and no progress bar
                // is displayed for sharing.
                useCaseShareFace.shareFace(face, faceIndex, from)

            } catch (e: Throwable) {
                errorDialogManager.showErrorDialog(e)
            }
        }
    }

    /**
     * Follows the same pattern as shareFace: the work runs in coroutineScope and failures go to
     * the error dialog.
     */
    fun setWhatsAppProfileIcon(face: Face): Job {
        return coroutineScope.launch {
            try {
                useCaseSetWhatsAppProfilePicture.setWhatsAppProfilePicture(face)

            } catch (e: Throwable) {
                errorDialogManager.showErrorDialog(e)
            }
        }
    }
}
