/*
 * Drives the screen shown while the camera is locked: it asks for camera permission, records the
 * answer through mira, and then either enables the camera and tells the callback listener to take
 * a photo or shows a snackbar. Picking from the gallery happens in two steps: takePhotoFromGallery
 * only posts an event to the channel for the screen to act on, and the picked result comes back
 * through uploadPhotoFromGallery. That method decodes a bitmap on the IO scope and hands it to the
 * listener, and the scope lives until onCleared cancels it.
 */
package com.velralia.app.fragments.camera

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.app.R
import com.velralia.app.SnackbarManager
import com.velralia.core.ApplicationContext
import com.velralia.core.extension.receiveChannel
import com.velralia.core.network.GenerateSource
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.ExifInterfaceUtils
import com.velralia.mira.Mira
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch

class CameraLockedViewModel(
    private val context: ApplicationContext,
    val mira: Mira,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val callbackCameraLocked: CameraLockedCallback,
    private val errorDialogManager: ErrorDialogManager,
    private val managerSnackbar: SnackbarManager
) : ViewModel() {

    /**
     * Coroutine
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Channel events
     */
    private val channel = Channel<Event>(Int.MAX_VALUE)

    val receiveChannel: ReceiveChannel<Event> = channel.receiveChannel

    override fun onCleared() {
        super.onCleared()

        // Cancels any gallery decode still running; the CancellationException this raises is
        // rethrown in uploadPhotoFromGallery instead of being shown as an error.
        coroutineScope.cancel()
    }

    /**
     * Permissions
     */

    fun requestCameraAccess() {
        permissionRequestsManager.requestPermission(
            Manifest.permission.CAMERA,
            object : PermissionRequestsManager.PermissionRequestListener {
                override fun onResult(
                    isPermissionGranted: Boolean,
                    isExplicitlyGranted: Boolean,
                    shouldShowRequestPermissionRationale: Boolean
                ) {
                    // Analytics events are logged only when isExplicitlyGranted is true, while the
                    // camera flag and the navigation below depend on isPermissionGranted alone.
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    if (isPermissionGranted) {
                        mira.setCameraEnabled(true)
                        callbackCameraLocked.listener?.onTakePhoto()
                    } else {
                        mira.setCameraEnabled(false)
                        managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_make_photo)
                    }
                }
            }
        )
    }

    /**
     * Helpers
     */

    fun takePhotoFromGallery() {
        channel.sendBlocking(TakePhotoFromGalleryEvent())
    }

    fun signIn() {
        callbackCameraLocked.listener?.onSignIn()
    }

    /**
     * Unlike requestCameraAccess, this never prompts: without the permission it does nothing and
     * shows no snackbar.
     */
    fun moveToCameraIfPermissionGranted() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            mira.setCameraEnabled(true)
            callbackCameraLocked.listener?.onTakePhoto()
        }
    }

    /**
     * Try upload photo from the gallery result data
     */
    fun uploadPhotoFromGallery(data: Intent) {
        // A result with no data URI is ignored silently, and no error is shown.
        val imageUri = data.data

        imageUri?.let {
            coroutineScope.launch {
                try {
                    val newBitmap = getBitmapFromImageUri(it)
                    callbackCameraLocked.listener?.onBitmap(newBitmap, GenerateSource.GALLERY)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    // A SecurityException reaches this point only after getBitmapFromImageUri
                    // asked for storage access and the request was refused or the retry failed
                    // again.
                    if (e is SecurityException) {
                        managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_read_photo_from_gallery)
                    } else {
                        errorDialogManager.showErrorDialog(e)
                    }
                }
            }
        }
    }

    /**
     * Helpers
     */

    // On a SecurityException, requests storage permission and retries once
    private suspend fun getBitmapFromImageUri(imageUri: Uri): Bitmap {
        try {
            return getBitmapFromImageUriWithPermission(imageUri)
        } catch (e: SecurityException) {
            // Suspends until the user answers; only the first component of the result, the grant
            // flag, is used.
            val (isPermissionGranted) = permissionRequestsManager.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)

            if (isPermissionGranted) {
                return getBitmapFromImageUriWithPermission(imageUri)
            }

            // Rethrowing the original exception, not a wrapper, lets uploadPhotoFromGallery still
            // recognise it as a SecurityException and show the permission snackbar.
            throw e
        }
    }

    private fun getBitmapFromImageUriWithPermission(imageUri: Uri): Bitmap {
        // The EXIF orientation is read first and passed to the decoder, so the returned bitmap is
        // built according to that stored orientation.
        val exifOrientation = ExifInterfaceUtils.orientationFromUri(context, imageUri)

        val imageStreamFactory = BitmapUtils.ImageUriStreamFactory(context, imageUri)

        return BitmapUtils.createOutputBitmapWithExifOrientation(
            imageStreamFactory,
            exifOrientation
        )
    }

    fun navigateBack() {
        callbackCameraLocked.listener?.onCancel()
    }

    interface Event

    class TakePhotoFromGalleryEvent : Event
    class NavigateToSystemSettingsEvent : Event

}
