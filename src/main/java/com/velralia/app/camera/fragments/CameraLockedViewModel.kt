/*
 * Runs the locked-camera screen: it asks for camera permission, logs the answer through mira, and
 * on success enables the camera and asks the camera event bus to retry the photo; otherwise it
 * shows a snackbar. Gallery picks go out as one-shot events through an unlimited channel that the
 * UI collects. The Intent that comes back has its image decoded to a bitmap on an IO scope and
 * passed to the event bus with GALLERY as the source. The scope is cancelled in onCleared, when
 * the ViewModel is torn down.
 */
package com.velralia.app.camera.fragments

import android.Manifest
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.R
import com.velralia.core.ErrorDialogManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.SnackbarManager
import com.velralia.core.data.repository.BitmapRepository
import com.velralia.core.network.GenerateSource
import com.velralia.mira.Mira
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CameraLockedViewModel(
    private val repositoryBitmap: BitmapRepository,
    val mira: Mira,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val errorDialogManager: ErrorDialogManager,
    private val managerSnackbar: SnackbarManager,
    private val eventBusCamera: CameraEventBus
) : ViewModel() {

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, so later uploads can still
     * run, and the IO dispatcher keeps bitmap loading off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * receiveAsFlow hands each event to only one collector, so if there are several collectors
     * they split the events instead of each seeing all of them.
     */
    val eventsFlow: Flow<Event> get() = _eventsChannel.receiveAsFlow()
    /**
     * UNLIMITED capacity means trySendBlocking never waits. Events sent before anything collects
     * are buffered until it does.
     */
    private val _eventsChannel: Channel<CameraLockedViewModel.Event> = Channel(Channel.UNLIMITED)

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    fun requestCameraAccess() {
        val permissionListener =
            object : PermissionRequestsManager.PermissionRequestListener {
                override fun onResult(
                    isPermissionGranted: Boolean,
                    isExplicitlyGranted: Boolean,
                    shouldShowRequestPermissionRationale: Boolean
                ) {
                    // Analytics fire only when isExplicitlyGranted is true, while the
                    // enable-or-snackbar step below runs on every result.
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    if (isPermissionGranted) {
                        mira.setCameraEnabled(true)
                        eventBusCamera.retryTakingPhoto()
                    } else {
                        mira.setCameraEnabled(false)
                        managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_make_photo)
                    }
                }
            }
        permissionRequestsManager.requestPermission(Manifest.permission.CAMERA, permissionListener)
    }

    fun takePhotoFromGallery() {
        _eventsChannel.trySendBlocking(TakePhotoFromGalleryEvent())
    }

    fun signIn() {
        eventBusCamera.navigateToSignIn()
    }

    /**
     * Takes the same success path as the permission listener, with no request and no logging, and
     * does nothing when permission is missing.
     */
    fun moveToCameraIfPermissionGranted() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            mira.setCameraEnabled(true)
            eventBusCamera.retryTakingPhoto()
        }
    }


    fun uploadPhotoFromGallery(data: Intent) {
        // A result Intent with no data URI is ignored without any message.
        data.data?.let { imageUri ->
            coroutineScope.launch {
                try {
                    val bitmap = repositoryBitmap.getBitmapFromImageUri(imageUri)

                    eventBusCamera.bitmapReceived(bitmap, GenerateSource.GALLERY)
                } catch (e: Throwable) {
                    // CancellationException is rethrown so that cancelling the scope still ends
                    // the coroutine. A SecurityException while loading leads to a permission
                    // snackbar, and any other error shows an error dialog.
                    when (e) {
                        is CancellationException -> throw e
                        is SecurityException -> {
                            managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_read_photo_from_gallery)
                        }
                        else -> {
                            errorDialogManager.showErrorDialog(e)
                        }
                    }
                }
            }
        }
    }

    fun navigateBack() {
        eventBusCamera.cancelTakingPhoto()
    }


    /**
     * Marker type for the values emitted on eventsFlow.
     */
    interface Event
    class TakePhotoFromGalleryEvent: Event
    class NavigateToSystemSettingsEvent: Event
}
