/*
 * Listens to the camera through CameraNavigationCallback and starts face generation for each photo
 * it delivers. A progress bar is shown before each request and hidden on every outcome. Results go
 * to GenerateFaceCallback's listener with the friendmoji flag from the arguments; an infant
 * becomes a ShowInfantDetectedEvent on the events channel. Cancellation is rethrown, and any other
 * error is logged and shown in the error dialog. The scope runs on the main dispatcher and is
 * cancelled in onCleared.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ErrorDialogManager
import com.velralia.app.fragments.camera.CameraNavigationCallback
import com.velralia.app.fragments.camera.CameraNavigationFragment
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.exception.FaceGeneratorInfantDetectedException
import com.velralia.core.extension.receiveChannel
import com.velralia.core.network.GenerateSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import org.kodein.di.direct
import org.kodein.di.Kodein
import org.kodein.di.generic.factory
import timber.log.Timber

/**
 * Turns the camera's photo into faces through GenerateFaceInteractor (/api/generate) and hands
 * them to GenerateFaceCallback; sign-in and cancel from the camera go the same way. An infant on
 * the photo opens the infant screen, any other failure the error dialog; the camera stays open
 * for another try either way.
 */
class GenerateFaceViewModel(
    arguments: Bundle,
    private val callbackGenerateFace: GenerateFaceCallback,
    callbackCameraNavigation: CameraNavigationCallback,
    private val interactorGenerateFace: GenerateFaceInteractor,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager
) : ViewModel() {

    /**
     * Marker type for what the screen receives on eventsReceiveChannel.
     */
    interface Event

    class ShowInfantDetectedEvent : Event

    /**
     * False when the arguments lack the key.
     */
    private val isFriendmoji = arguments.getBoolean(CameraNavigationFragment.ARGUMENT_IS_FRIENDMOJI)

    /**
     * Unlimited, so send never suspends and an infant event waits until the screen reads it.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel.receiveChannel

    /**
     * On the main thread, so the listener calls and the dialogs run there.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        // Replaces whatever listener the camera callback held, so camera output reaches the most
        // recently built view model.
        callbackCameraNavigation.listener = object : CameraNavigationCallback.Listener {
            override fun onSignIn() {
                // The listener may be null; then sign-in and cancel are dropped.
                callbackGenerateFace.listener?.onSignIn()
            }

            override fun onBitmap(bm: Bitmap, source: GenerateSource) {
                generateFaces(bm, source)
            }

            override fun onCancel() {
                callbackGenerateFace.listener?.onCancel()
            }
        }
    }

    private fun generateFaces(bm: Bitmap, source: GenerateSource) {
        // Shown before the launch; its id hides exactly this dialog, whichever branch ends the
        // request.
        val progressDialogId = managerProgressBar.show()

        // Each photo gets its own coroutine, so two photos in a row run side by side with two
        // progress ids.
        coroutineScope.launch {
            try {
                val faces = interactorGenerateFace.generateFacesFromBitmap(bm, source, isFriendmoji)
                managerProgressBar.hide(progressDialogId)
                // Progress is hidden first, then the faces are handed on; with no listener the
                // faces are dropped.
                callbackGenerateFace.listener?.onFace(faces, isFriendmoji)
            } catch (e: FaceGeneratorInfantDetectedException) {
                managerProgressBar.hide(progressDialogId)
                eventsChannel.send(ShowInfantDetectedEvent())
            } catch (e: CancellationException) {
                // Caught before Throwable, so cancelling the scope hides the progress and still
                // propagates, instead of showing an error dialog.
                managerProgressBar.hide(progressDialogId)
                throw e
            } catch (e: Throwable) {
                Timber.e(e)
                managerProgressBar.hide(progressDialogId)
                // No face and too much tilt get their own messages (ExceptionUtils)
                managerErrorDialog.showErrorDialog(e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any running generation, which then ends through the CancellationException
        // branch.
        coroutineScope.cancel()
    }

    /**
     * Builds the view model through Kodein's Bundle factory; every other constructor argument
     * comes from Kodein bindings.
     */
    class Factory(
        kodein: Kodein,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {

        // Looked up without a context: the bindings it needs are for any context
        private val factory: (Bundle) -> GenerateFaceViewModel = kodein.direct.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only GenerateFaceViewModel is built here, so the unchecked cast holds for the class
            // this factory is used with.
            return factory(arguments) as T
        }
    }
}
