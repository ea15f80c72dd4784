/*
 * Drives the sticker pack creation screen. It reports the create tap, builds the pack through the
 * constructor on an IO scope, and emits one-shot events for leaving, renaming and picking a face.
 * A failed build goes to the error dialog instead of navigating back. Clearing the view model
 * cancels pending work and resets the creation context.
 */
package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import com.velralia.app.kodein.CreateStickerPackContextFinder
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Face
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CreateStickerPackViewModel(
    private val stickerPackConstructor: StickerPackConstructor,
    private val mira: Mira,
    private val errorDialogManager: ErrorDialogManager
) : ViewModel() {

    interface Event

    class NavigateBack: Event

    class EditStickerPackName: Event

    class ShowFacePickerDialog: Event

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope; cancelling it in onCleared
     * stops any creation still running.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    override fun onCleared() {
        coroutineContext.cancel()
        CreateStickerPackContextFinder.resetContext()
    }

    private val eventChannel = Channel<Event>(Channel.UNLIMITED)

    fun getStickerPackName(): String? {
        return stickerPackConstructor.stickerPackName
    }

    val eventsFlow: Flow<Event>
        get() = eventChannel.receiveAsFlow()

    fun createStickerPack(): Job = coroutineScope.launch {
        // Logging is skipped when no name is set, but creation still goes ahead.
        getStickerPackName()?.let { stickerPackName ->
            mira.logEventCreateStickerPackCreateTapped(
                stickerPackName,
                stickerPackConstructor.selectedEmojisCount
            )
        }

        // Failures while creating the pack are shown in the error dialog
        try {
            stickerPackConstructor.createStickerPack()
            // Reached only if creation returned without throwing, so the screen closes only on
            // success.
            eventChannel.send(NavigateBack())
        } catch (e: Throwable) {
            errorDialogManager.showErrorDialog(e)
        }
    }

    /** The user's friend faces, as the pick-stickers screen lists them. */
    private var friendFaces: List<Face> = emptyList()

    fun setFriendFaces(friendFaces: List<Face>) {
        this.friendFaces = friendFaces
    }

    fun editStickerPackName() {
        // The unlimited channel means trySendBlocking returns at once instead of blocking the
        // caller.
        eventChannel.trySendBlocking(EditStickerPackName())
    }

    fun cancelCreateStickerPack() {
        eventChannel.trySendBlocking(NavigateBack())
    }

    fun openFacepicker() {
        eventChannel.trySendBlocking(ShowFacePickerDialog())
    }

}
