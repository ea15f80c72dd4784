/*
 * Runs a photo-capture screen. It reads its options from the argument Bundle, exposes sign-in,
 * cancel and camera-facing state through LiveData, and sends one-off commands to the UI as Event
 * objects over a broadcast channel. Starting the camera and reading a gallery image both go
 * through permission requests. A decoded gallery bitmap, a cancel or a sign-in is passed to
 * callback.listener. The Rx subscription and the coroutine scope both live until onCleared
 * releases them.
 */
package com.velralia.app.fragments.camera

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.velralia.app.FrontCameraFlashRequiredManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ApplicationContext
import com.velralia.core.network.GenerateSource
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.ExceptionUtils
import com.velralia.core.utils.ExifInterfaceUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCameraSource
import com.velralia.mira.MiraDestination

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

import org.kodein.di.direct
import org.kodein.di.Kodein
import org.kodein.di.generic.factory

import timber.log.Timber

class TakingPhotoViewModel(
    arguments: Bundle,
    private val context: ApplicationContext,
    private val mira: Mira,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val frontCameraFlashRequiredManager: FrontCameraFlashRequiredManager,
    private val callback: TakingPhotoCallback
) : ViewModel() {

    /**
     * Holds the flash-required subscription made in init until onCleared disposes it.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * The Bundle must hold a CameraFacing under "camera_facing"; a missing value makes this
     * non-null cast throw while the model is built.
     */
    var cameraFacing: CameraFacing = arguments.getSerializable("camera_facing") as CameraFacing
        private set

    private val isSignInAllowed = arguments.getBoolean("is_sign_in_allowed")

    private val isCancelAllowed = arguments.getBoolean("is_cancel_allowed")

    private val isFriendmoji = arguments.getBoolean("is_friendmoji")

    /**
     * The cast is nullable, so a missing entry only skips the screen-opened event in init.
     */
    private val openedFrom = arguments.getSerializable("opened_from") as MiraCameraOpenedFrom?

    private val isAllowedToMoveOnLoginMutableLive = MutableLiveData<Boolean>()
    val isAllowedToMoveOnLoginLive: LiveData<Boolean> = isAllowedToMoveOnLoginMutableLive

    private val isCancelAllowedMutableLive = MutableLiveData<Boolean>()
    val isCancelAllowedLive: LiveData<Boolean> = isCancelAllowedMutableLive

    /**
     * Carries CameraFacing.value rather than the enum. Only changeCameraFacing sets it, so it has
     * no value until the first toggle.
     */
    private val cameraFacingMutableLive = MutableLiveData<Int>()
    val cameraFacingLive: LiveData<Int> = cameraFacingMutableLive

    /**
     * Written on the main thread from the manager's observable. takePhoto reads it for logging and
     * for TakePhotoEvent.
     */
    private var isFrontCameraFlashRequired = false

    /**
     * SupervisorJob keeps one failed gallery job from cancelling the others. Bitmap decoding runs
     * on the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Events reach only the subscriptions open when they are sent, so anything sent before the UI
     * subscribes is not delivered to it.
     */
    protected val eventsChannel = BroadcastChannel<Event>(Channel.BUFFERED)

    /**
     * Each read opens a new subscription, so a caller should read it once and cancel that
     * subscription when done.
     */
    @Suppress("OPT_IN_USAGE")
    val eventsReceiveChannel: ReceiveChannel<Event>
        get() = eventsChannel.openSubscription()

    /**
     * These use setValue, so the model has to be constructed on the main thread.
     */
    init {
        isAllowedToMoveOnLoginMutableLive.value = isSignInAllowed
        isCancelAllowedMutableLive.value = isCancelAllowed

        if (openedFrom != null) {
            mira.logEventCameraScreenOpened(
                source = getMiraCameraSource(),
                from = openedFrom,
                isFriendmoji = isFriendmoji
            )
        }

        frontCameraFlashRequiredManager.isFlashRequiredObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isFrontCameraFlashRequired = it }
            .addTo(disposeBag)
    }

    private fun getMiraCameraSource(): MiraCameraSource {
        return when (cameraFacing) {
            CameraFacing.BACK -> MiraCameraSource.BACK

            CameraFacing.FRONT -> MiraCameraSource.FRONT
        }
    }

    /**
     * Cancelling the scope also stops any gallery decoding still in progress.
     */
    override fun onCleared() {
        super.onCleared()
        disposeBag.dispose()
        coroutineScope.cancel()
    }

    fun onFragmentResume() {
        frontCameraFlashRequiredManager.onFragmentResume()
    }

    fun onFragmentPause() {
        frontCameraFlashRequiredManager.onFragmentPause()
    }

    /**
     * The order is: reset the bitmap, show the error, restore the sign-in flag, then ask for
     * camera permission again, which ends in StartCameraEvent or RequestCameraPermissionsEvent.
     * postValue is used because this can run on an IO thread.
     */
    private fun onError(errorMessage: String?) {
        eventsChannel.sendBlocking(ResetPhotoBitmapCompatibility())
        eventsChannel.sendBlocking(ShowErrorEvent(errorMessage))
        isAllowedToMoveOnLoginMutableLive.postValue(isSignInAllowed)
        startCamera()
    }

    fun takePhoto() {
        // The flash state is logged only when the facing value is 1, but the event below carries
        // the flag in both branches.
        if (cameraFacing.value == 1) {
            mira.logEventCameraPhotoTaken(
                source = getMiraCameraSource(),
                isFriendmoji = isFriendmoji,
                destination = MiraDestination.APP,
                hasFlash = isFrontCameraFlashRequired
            )
        } else {
            mira.logEventCameraPhotoTaken(
                source = getMiraCameraSource(),
                isFriendmoji = isFriendmoji,
                destination = MiraDestination.APP,
            )
        }

        eventsChannel.sendBlocking(TakePhotoEvent(isFrontCameraFlashRequired))
    }

    /**
     * Also reached from the gallery coroutine, so it can run off the main thread.
     */
    fun onTakePhotoError(e: Throwable) {
        Timber.e(e)
        onError(ExceptionUtils.getHumanReadableErrorMessage(context, e))
    }

    fun takePhotoFromGallery() {
        mira.logEventCameraGalleryOpened(isFriendmoji)

        eventsChannel.sendBlocking(TakePhotoFromGalleryEvent())
    }

    fun changeCameraFacing() {
        // If the value is 0 the facing becomes FRONT; any other value gives BACK. The new value is
        // posted, then the toggle is logged with the new source.
        cameraFacing = if (cameraFacing.value == 0) {
            CameraFacing.FRONT
        } else {
            CameraFacing.BACK
        }
        cameraFacingMutableLive.postValue(cameraFacing.value)
        mira.logEventCameraToggle(
            source = getMiraCameraSource(),
            isFriendmoji = isFriendmoji,
            destination = MiraDestination.APP
        )
    }

    /**
     * A null intent, or one without a data URI, does nothing.
     */
    fun onImagePickerDataReceived(data: Intent?) {
        data?.data?.let(::onImageUriReceived)
    }

    /**
     * The photo is logged before decoding, so a decode that later fails is still counted. Any
     * Throwable from decoding or the callback goes to onTakePhotoError.
     */
    private fun onImageUriReceived(imageUri: Uri) = coroutineScope.launch {
        mira.logEventCameraPhotoTaken(
            source = MiraCameraSource.GALLERY,
            isFriendmoji = isFriendmoji,
            destination = MiraDestination.APP
        )

        try {
            val bitmap = getBitmapFromImageUri(imageUri)
            onBitmapReceived(bitmap, GenerateSource.GALLERY)
        } catch (t: Throwable) {
            onTakePhotoError(t)
        }
    }

    // On a security failure, asks for storage permission and tries once more.
    private suspend fun getBitmapFromImageUri(imageUri: Uri): Bitmap {
        // A second SecurityException on the retry is not caught here and reaches the catch in
        // onImageUriReceived.
        return try {
            getBitmapFromImageUriWithPermission(imageUri)
        } catch (t: SecurityException) {
            permissionRequestsManager.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            getBitmapFromImageUriWithPermission(imageUri)
        }
    }

    private fun getBitmapFromImageUriWithPermission(imageUri: Uri): Bitmap {
        // The EXIF orientation is read first. The factory lets BitmapUtils open the URI stream
        // itself when it builds the output bitmap.
        val orientation = ExifInterfaceUtils.orientationFromUri(context, imageUri)
        val factory = BitmapUtils.ImageUriStreamFactory(context, imageUri)
        return BitmapUtils.createOutputBitmapWithExifOrientation(factory, orientation)
    }

    internal fun startCamera() {
        permissionRequestsManager.requestPermission(
            permission = Manifest.permission.CAMERA,
            listener = object : PermissionRequestsManager.PermissionRequestListener {
                override fun onResult(
                    isPermissionGranted: Boolean,
                    isExplicitlyGranted: Boolean,
                    shouldShowRequestPermissionRationale: Boolean
                ) {
                    // A grant or denial is logged only when isExplicitlyGranted is true. The
                    // camera-enabled state below is set in every case.
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    if (isPermissionGranted) {
                        mira.setCameraEnabled(true)
                        eventsChannel.sendBlocking(StartCameraEvent())
                    } else {
                        mira.setCameraEnabled(false)
                        eventsChannel.sendBlocking(RequestCameraPermissionsEvent())
                    }
                }
            }
        )
    }

    /**
     * Unlike onError, this only shows the message: the bitmap is not reset and the camera is not
     * restarted.
     */
    fun showError(t: Throwable) {
        eventsChannel.sendBlocking(ShowErrorEvent(ExceptionUtils.getHumanReadableErrorMessage(context, t)))
    }

    /**
     * If no listener is attached, the bitmap is dropped without any error.
     */
    fun onBitmapReceived(bitmap: Bitmap, generateSource: GenerateSource) {
        callback.listener?.onBitmap(bitmap, generateSource)
    }

    fun dismiss() {
        callback.listener?.onCancel()
    }

    fun signIn() {
        callback.listener?.onSignIn()
    }

    /**
     * create ignores modelClass and always returns a TakingPhotoViewModel, built by the Kodein
     * factory from the stored arguments.
     */
    class Factory(
        kodein: Kodein,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {

        // Looked up without a context: the bindings it needs are for any context
        private val factory: (Bundle) -> TakingPhotoViewModel = kodein.direct.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val model = factory(arguments)
            return model as T
        }
    }

    /**
     * Marker type for everything sent over eventsChannel.
     */
    interface Event

    data class ShowErrorEvent(val errorMessage: String?) : Event

    data class TakePhotoEvent(val isFrontCameraFlashRequired: Boolean) : Event

    class TakePhotoFromGalleryEvent : Event

    class StartCameraEvent : Event

    class RequestCameraPermissionsEvent : Event

    /**
     * onError sends this just before ShowErrorEvent.
     */
    class ResetPhotoBitmapCompatibility : Event
}
