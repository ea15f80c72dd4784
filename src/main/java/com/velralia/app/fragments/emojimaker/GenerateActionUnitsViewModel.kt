/*
 * Turns a photo delivered by the camera navigation callback into encoded action units, with the
 * work done in a coroutine on the IO dispatcher. The init block registers the camera listener.
 * Each bitmap then shows a progress bar, asks the repository for encoded action units, queues a
 * DismissEvent and passes the result to the generate callback's listener. A cancel from the camera
 * queues a DismissEvent directly. Failures other than cancellation go to the error dialog manager,
 * and the scope is cancelled when the view model is cleared.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.app.data.repositories.ActionUnitsRepository
import com.velralia.app.fragments.camera.CameraNavigationCallback
import com.velralia.app.fragments.camera.TakingPhotoViewModel
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.extension.receiveChannel
import com.velralia.core.network.GenerateSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch

class GenerateActionUnitsViewModel(
    private val repositoryActionUnits: ActionUnitsRepository,
    private val generateActionUnitsCallback: GenerateActionUnitsCallback,
    private val progressBarManager: ProgressBarManager,
    private val errorDialogManager: ErrorDialogManager,
    callbackCameraNavigation: CameraNavigationCallback
) : ViewModel() {

    interface Event: TakingPhotoViewModel.Event

    class DismissEvent : Event

    /**
     * A SupervisorJob keeps one failed bitmap job from cancelling the scope, so later bitmaps can
     * still start.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Capacity is unlimited, so send never suspends and sendBlocking in onCancel returns without
     * waiting for a reader.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel = eventsChannel.receiveChannel

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    init {
        // Assigning the listener overwrites any listener set on this callback object earlier.
        callbackCameraNavigation.listener = object : CameraNavigationCallback.Listener {
            override fun onBitmap(bm: Bitmap, source: GenerateSource) {
                onBitmapReceived(bm, source)
            }

            override fun onCancel() {
                eventsChannel.sendBlocking(DismissEvent())
            }

            override fun onSignIn() = Unit
        }
    }

    private fun onBitmapReceived(bm: Bitmap, source: GenerateSource) {
        coroutineScope.launch {
            // The id from show is passed to hide in the finally block, so this job hides only its
            // own indicator.
            val progressBarId = progressBarManager.show()
            try {

                val actionUnits = repositoryActionUnits.getEncodedActionUnits(bm)

                // The dismissal is queued before the listener runs, so it stays queued even if the
                // listener throws.
                eventsChannel.send(DismissEvent())

                generateActionUnitsCallback.listener?.onActionUnitsGenerated(actionUnits)
            } catch (throwable: Throwable) {
                // Rethrowing cancellation lets the scope's cancel in onCleared end the job without
                // showing an error dialog.
                if (throwable is CancellationException) throw throwable
                errorDialogManager.showErrorDialog(throwable)
            } finally {
                progressBarManager.hide(progressBarId)
            }
        }
    }

}
