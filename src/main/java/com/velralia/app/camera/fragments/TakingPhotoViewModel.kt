/*
 * Drives a camera screen. It turns fragment calls into analytics events, permission requests and
 * one-shot UI events, and hands finished bitmaps to the camera event bus. Screen options are read
 * from the argument bundle once, at construction, and cameraFacing is the only one that changes
 * later. Events queue on an unlimited channel that the fragment reads through eventsFlow, while
 * the login, cancel and facing state is exposed as StateFlows. Gallery picking and bitmap decoding
 * run on an IO scope that is cancelled in onCleared. Capture and decode failures go through
 * onError, which resets the photo, reports the message and asks for camera permission again.
 */
package com.velralia.app.camera.fragments

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.CameraFacing
import com.velralia.app.camera.FrontCameraFlashRequiredManager
import com.velralia.app.camera.R
import com.velralia.core.IntentService
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.repository.BitmapRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.network.GenerateSource
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCameraSource
import com.velralia.mira.MiraDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveAsFlow
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.generic.factory
import timber.log.Timber

class TakingPhotoViewModel(
    arguments: Bundle,
    private val repositoryBitmap: BitmapRepository,
    private val mira: Mira,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val frontCameraFlashRequiredManager: FrontCameraFlashRequiredManager,
    private val managerIntent: IntentService,
    repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryString: StringRepository,
    private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository,
    private val eventBusCamera: CameraEventBus
) : ViewModel() {

    /**
     * Builds the ViewModel through a Kodein factory binding that takes the screen's argument
     * bundle. The unchecked cast relies on this factory being asked only for TakingPhotoViewModel.
     */
    class Factory(
        kodein: Kodein,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {
        private val factory: (Bundle) -> TakingPhotoViewModel by kodein.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            factory(arguments) as T
    }

    /**
     * One-shot messages to the fragment. Each event is a new instance, so consecutive events of
     * the same kind are delivered separately rather than merged.
     */
    interface Event

    class StartCameraEvent : Event

    data class TakePhotoEvent(val isFrontCameraFlashRequired: Boolean) : Event

    class RequestCameraPermissionsEvent : Event

    data class ShowErrorEvent(val errorMessage: String?) : Event

    class ResetPhotoBitmapCompatibility : Event

    /**
     * The bundle must hold a CameraFacing under "camera_facing", because the non-null cast throws
     * otherwise. Only changeCameraFacing changes this value after construction.
     */
    var cameraFacing: CameraFacing =
        arguments.getSerializable("camera_facing") as CameraFacing
        private set

    private val isSignInAllowed =
        arguments.getBoolean("is_sign_in_allowed")
    private val isCancelAllowed =
        arguments.getBoolean("is_cancel_allowed")
    private val isFriendmoji = arguments.getBoolean("is_friendmoji")
    /**
     * Nullable. When it is absent, init skips the screen-opened analytics event.
     */
    private val openedFrom =
        arguments.getSerializable("opened_from") as MiraCameraOpenedFrom?
    val isSkipAllowed: Boolean =
        repositoryRemoteConfig.isSkipFlowEnabled &&
                arguments.getBoolean("is_skip_allowed")

    private val isAllowedToMoveOnLoginMutableStateFlow = MutableStateFlow(isSignInAllowed)
    val isAllowedToMoveOnLoginStateFlow: StateFlow<Boolean> = isAllowedToMoveOnLoginMutableStateFlow

    private val isCancelAllowedMutableStateFlow = MutableStateFlow(isCancelAllowed)
    val isCancelAllowedStateFlow: StateFlow<Boolean> = isCancelAllowedMutableStateFlow

    /**
     * Holds the raw facing value after a toggle. It stays null until changeCameraFacing is first
     * called, so the starting side has to be read from cameraFacing.
     */
    private val cameraFacingMutableStateFlow = MutableStateFlow<Int?>(null)
    val cameraFacingStateFlow: StateFlow<Int?> = cameraFacingMutableStateFlow

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. The IO dispatcher runs the
     * picker and bitmap decoding off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Read fresh from the manager's current state on each access, so takePhoto reports the value
     * at the moment of capture.
     */
    private val isFrontCameraFlashRequired: Boolean
        get() = frontCameraFlashRequiredManager.isFlashRequiredStateFlow().value

    /**
     * With unlimited capacity, trySendBlocking never waits for the fragment to collect.
     * receiveAsFlow hands each event to only one collector.
     */
    protected val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Derived from cameraFacing on each read, so analytics sent after a toggle report the new
     * side.
     */
    private val miraCameraSource: MiraCameraSource
        get() {
            return when (cameraFacing) {
                CameraFacing.BACK -> MiraCameraSource.BACK
                CameraFacing.FRONT -> MiraCameraSource.FRONT
            }
        }

    init {
        if (openedFrom != null) {
            mira.logEventCameraScreenOpened(
                miraCameraSource,
                openedFrom,
                isFriendmoji
            )
        }
    }

    /**
     * Cancelling the scope stops pending picker and decoding jobs, so they cannot send events
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun onFragmentResume() {
        frontCameraFlashRequiredManager.onFragmentResume()
    }

    fun onFragmentPause() {
        frontCameraFlashRequiredManager.onFragmentPause()
    }

    /**
     * Order matters here. The reset and error events are queued before startCamera, so the
     * permission result's StartCameraEvent or RequestCameraPermissionsEvent comes after them. The
     * login flag is restored to its bundle value.
     */
    private fun onError(errorMessage: String?) {
        eventsChannel.trySendBlocking(ResetPhotoBitmapCompatibility())
        eventsChannel.trySendBlocking(ShowErrorEvent(errorMessage))
        isAllowedToMoveOnLoginMutableStateFlow.value = isSignInAllowed

        startCamera()
    }

    fun takePhoto() {
        // The analytics event carries the flash flag only when the facing value is 1. The
        // TakePhotoEvent carries the flag in every case.
        if (cameraFacing.value == 1) {
            mira.logEventCameraPhotoTaken(
                miraCameraSource,
                isFriendmoji,
                MiraDestination.APP,
                isFrontCameraFlashRequired
            )
        } else {
            mira.logEventCameraPhotoTaken(
                miraCameraSource,
                isFriendmoji,
                MiraDestination.APP
            )
        }

        eventsChannel.trySendBlocking(TakePhotoEvent(isFrontCameraFlashRequired))
    }

    /**
     * Logs the throwable and maps it to a readable message before the shared recovery in onError.
     */
    fun onTakePhotoError(e: Throwable) {
        Timber.e(e)
        onError(repositoryHumanReadableErrorMessage.getMessage(e))
    }

    fun takePhotoFromGallery() {
        mira.logEventCameraGalleryOpened(isFriendmoji)

        // Runs on the IO scope. A null URI from the picker, such as after a cancelled pick, ends
        // the job with no event.
        coroutineScope.launch {
            val title = repositoryString.getString(
                R.string.camera_onboarding_choose_photo_camera_roll_button_title
            )

            val uri = managerIntent.startImagePicker(title) ?: return@launch
            onImageUriReceived(uri)
        }
    }

    fun changeCameraFacing() {
        // Toggles the side: a facing whose value is 0 becomes FRONT, and any other value becomes
        // BACK.
        cameraFacing = if (cameraFacing.value == 0) {
            CameraFacing.FRONT
        } else {
            CameraFacing.BACK
        }

        cameraFacingMutableStateFlow.value = cameraFacing.value

        // Logged after the switch, so miraCameraSource names the side now in use.
        mira.logEventCameraToggle(
            miraCameraSource,
            isFriendmoji,
            MiraDestination.APP
        )
    }

    private fun onImagePickerDataReceived(data: Intent?) {
        val uri = data?.data ?: return
        onImageUriReceived(uri)
    }

    /**
     * The gallery photo is logged before decoding, so it is counted even when decoding fails. A
     * failure is routed through onTakePhotoError, which restarts the camera.
     */
    private fun onImageUriReceived(uri: Uri): Job =
        coroutineScope.launch {
            mira.logEventCameraPhotoTaken(
                MiraCameraSource.GALLERY,
                isFriendmoji,
                MiraDestination.APP
            )

            try {
                val bitmap = repositoryBitmap.getBitmapFromImageUri(uri)
                onBitmapReceived(bitmap, GenerateSource.GALLERY)
            } catch (e: Throwable) {
                onTakePhotoError(e)
            }
        }

    /**
     * Also called by onError after a failure. The listener logs analytics only for an explicit
     * grant or denial. In every case it sets the camera flag and queues exactly one event for the
     * fragment.
     */
    internal fun startCamera() {
        permissionRequestsManager.requestPermission(
            Manifest.permission.CAMERA,
            object : PermissionRequestsManager.PermissionRequestListener {
                override fun onResult(
                    isPermissionGranted: Boolean,
                    isExplicitlyGranted: Boolean,
                    shouldShowRequestPermissionRationale: Boolean
                ) {
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    if (isPermissionGranted) {
                        mira.setCameraEnabled(true)
                        eventsChannel.trySendBlocking(StartCameraEvent())
                    } else {
                        mira.setCameraEnabled(false)
                        eventsChannel.trySendBlocking(RequestCameraPermissionsEvent())
                    }
                }
            }
        )
    }

    /**
     * Unlike onError, this only reports the message. It does not reset the bitmap, change the
     * login flag or restart the camera.
     */
    fun showError(t: Throwable) {
        eventsChannel.trySendBlocking(
            ShowErrorEvent(repositoryHumanReadableErrorMessage.getMessage(t))
        )
    }

    /**
     * Passes the bitmap and its source to the camera event bus. Gallery decoding also calls this
     * from the IO thread.
     */
    fun onBitmapReceived(bitmap: Bitmap, generateSource: GenerateSource) {
        eventBusCamera.bitmapReceived(bitmap, generateSource)
    }

    /**
     * Forwards straight to the event bus and changes no state in this ViewModel.
     */
    fun dismiss() {
        eventBusCamera.cancelTakingPhoto()
    }

    /**
     * Like dismiss, this only forwards a request to the event bus.
     */
    fun signIn() {
        eventBusCamera.navigateToSignIn()
    }
}
