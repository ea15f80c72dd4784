/*
 * Decides at startup whether the camera flow shows the photo-taking screen or the locked-camera
 * screen, based on the CAMERA permission result, and publishes that choice as an event on a
 * channel. In init the two screen callbacks are wired so their cancel, bitmap and sign-in calls go
 * to the shared navigation callback's listener. The locked screen's take-photo request runs the
 * permission check again. Events sent before anyone receives are buffered until the view reads
 * eventsReceiveChannel.
 */
package com.velralia.app.fragments.camera

import android.Manifest
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.extension.receiveChannel
import com.velralia.core.network.GenerateSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

class CameraNavigationViewModel(
    permissionRequestsManager: PermissionRequestsManager,
    callbackTakingPhoto: TakingPhotoCallback,
    callbackCameraNavigation: CameraNavigationCallback,
    callbackCameraLocked: CameraLockedCallback
) : ViewModel() {

    interface Event

    class NavigateToTakingPhotoEvent : Event

    class NavigateToCameraLockedEvent : Event

    /**
     * Unlimited capacity lets sendBlocking return without waiting, even during init when no
     * receiver exists yet.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel.receiveChannel

    init {

        callbackTakingPhoto.listener = object : TakingPhotoCallback.Listener {
            // If the navigation listener is null, the call is dropped and Unit is returned.
            override fun onCancel() = callbackCameraNavigation.listener?.onCancel() ?: Unit

            override fun onBitmap(bm: Bitmap, source: GenerateSource) = callbackCameraNavigation.listener?.onBitmap(bm, source) ?: Unit

            override fun onSignIn() = callbackCameraNavigation.listener?.onSignIn() ?: Unit
        }

        callbackCameraLocked.listener = object : CameraLockedCallback.Listener {
            override fun onCancel() = callbackCameraNavigation.listener?.onCancel() ?: Unit

            override fun onBitmap(bm: Bitmap, source: GenerateSource) = callbackCameraNavigation.listener?.onBitmap(bm, source) ?: Unit

            override fun onSignIn() = callbackCameraNavigation.listener?.onSignIn() ?: Unit

            // Asking again lets a permission granted later move the user from the locked screen to
            // the photo screen.
            override fun onTakePhoto() = navigateToTakingPhotoOrCameraLocked(permissionRequestsManager)
        }

        // Runs once per ViewModel instance, so the first navigation event is queued as soon as the
        // ViewModel is created.
        navigateToTakingPhotoOrCameraLocked(permissionRequestsManager)
    }

    private fun navigateToTakingPhotoOrCameraLocked(permissionRequestsManager: PermissionRequestsManager) {
        permissionRequestsManager.requestPermission(Manifest.permission.CAMERA) { isGranted, _, _ ->
            if (isGranted) {
                eventsChannel.sendBlocking(NavigateToTakingPhotoEvent())
            } else {
                eventsChannel.sendBlocking(NavigateToCameraLockedEvent())
            }
        }
    }

}
