/*
 * Shows a camera preview and forwards the shutter button, volume keys, double taps, gallery, back,
 * skip and login taps to a view model. In the other direction it applies the view model's state
 * flows and one-off events to the view. Dependencies come from Kodein, and the view model is built
 * from the fragment's arguments. onStart asks the view model to start the camera, and onStop stops
 * the camera view directly; resume and pause are forwarded as well. Events are collected through
 * EventCollector, which receives this fragment, and the skip action is sent as a fragment result
 * keyed by RequestKey.Skip.
 */
package com.velralia.app.camera.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velralia.app.camera.databinding.FragmentTakingPhotoBinding
import com.velralia.app.camera.views.CameraView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.data.Store
import com.velralia.core.data.StoreRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.network.GenerateSource
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class TakingPhotoFragment : MirrorFragment(), KeyEventDispatchable, KodeinAware {
    companion object {
        /**
         * The bundle becomes the fragment's arguments, and the view model factory reads it with
         * requireArguments, so a fragment created any other way without arguments throws
         * IllegalStateException on first viewModel access.
         */
        fun newInstance(arguments: Bundle): TakingPhotoFragment {
            return TakingPhotoFragment().apply {
                setArguments(arguments)
            }
        }

        /**
         * Neither result code is read inside this class.
         */
        const val RESULT_CODE_REQUEST_CAMERA_PERMISSIONS: Int = 3

        const val RESULT_CODE_DISMISS: Int = 5
    }

    override val kodein: Kodein by closestKodein()

    /**
     * A tagged Boolean binding; when true, the Google branch below always hides the login button.
     */
    private val isOblik:Boolean by instance("isOblik")
    private val mira: Mira by instance()
    private val repositoryStore: StoreRepository by instance()
    internal val managerErrorDialog: ErrorDialogManager by instance()
    private val profileStorage: ProfileStorage by instance()

    /**
     * Assigned in onCreateView, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentTakingPhotoBinding

    /**
     * The same view as viewBinding.cameraView, captured in onViewCreated; startCamera and
     * takePhoto go through this reference.
     */
    private lateinit var cameraView: CameraView

    /**
     * Created lazily on first access and scoped to this fragment, with the factory receiving the
     * Kodein container and the arguments.
     */
    private val viewModel: TakingPhotoViewModel by viewModels { TakingPhotoViewModel.Factory(kodein, requireArguments()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentTakingPhotoBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    /**
     * A latch so that holding a volume key takes one photo: later key-down events are ignored
     * until ACTION_UP clears it.
     */
    private var isVolumeButtonPressed: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** Gestures */
        val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            // Returning true for the down event makes the detector report the gesture as handled,
            // so the view keeps receiving the rest of the touch sequence and a double tap can be
            // recognised.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        }

        val gestureDetector = GestureDetectorCompat(view.context, gestureListener)
        // A double tap flips the camera exactly as the facing button does.
        gestureDetector.setOnDoubleTapListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                viewModel.changeCameraFacing()

                return true
            }
        })

        viewBinding.cameraView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
        /** End Gestures */

        cameraView = viewBinding.cameraView

        viewBinding.imageButtonTakePhoto.setOnClickListener {
            viewModel.takePhoto()
        }

        // The login button stays visible only for the Google store, when isOblik is false and no
        // profile is logged in; for example, Google with loggedIn true hides it even though the
        // click listener was set.
        when (repositoryStore.getStore()) {
            Store.GOOGLE -> {
                if (isOblik) {
                    viewBinding.buttonMoveToLogin.visibility = View.GONE
                } else {
                    viewBinding.buttonMoveToLogin.setOnClickListener {
                        mira.logEventCameraShowLogin()
                        viewModel.signIn()
                    }
                }
                if (profileStorage.loggedIn) {
                    viewBinding.buttonMoveToLogin.visibility = View.GONE
                }
            }
            Store.HUAWEI -> {
                viewBinding.buttonMoveToLogin.visibility = View.GONE
            }
        }

        viewBinding.imageButtonBack.setOnClickListener {
            viewModel.dismiss()
        }

        viewBinding.buttonTakePhotoFromGallery.setOnClickListener {
            viewModel.takePhotoFromGallery()
        }

        viewBinding.buttonChangeCameraFacing.setOnClickListener {
            viewModel.changeCameraFacing()
        }

        // Collection pauses whenever the view lifecycle drops below resumed and continues when it
        // resumes.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.eventsFlow.collect(EventCollector(this@TakingPhotoFragment))
        }

        viewModel.isAllowedToMoveOnLoginStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { isAllowedToMoveOnLogin ->
            setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)
        }

        viewModel.isCancelAllowedStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { isCancelAllowed ->
            setAllowCancel(isCancelAllowed)
        }

        // Null facings are skipped, so the camera view is only touched once the view model holds a
        // real value.
        viewModel.cameraFacingStateFlow.filterNotNull().collectLatestWhenResumed(viewLifecycleOwner) { cameraFacing ->
            setCameraFacing(cameraFacing)
        }

        // Read once when the view is created; later changes in the view model are not observed
        // here.
        viewBinding.buttonSkipTakingPhoto.isVisible = viewModel.isSkipAllowed()
        viewBinding.buttonSkipTakingPhoto.setOnClickListener {
            mira.logEventCameraSkipButtonTapped()
            setFragmentResult(RequestKey.Skip.value, bundleOf())
        }
    }

    override fun onStart() {
        super.onStart()

        // Paired with onStop, so the camera runs only while the fragment is started.
        viewModel.startCamera()
    }

    override fun onResume() {
        super.onResume()

        viewModel.onFragmentResume()
    }

    override fun onPause() {
        // The view model is notified before the superclass handles the pause.
        viewModel.onFragmentPause()

        super.onPause()
    }

    override fun onStop() {
        viewBinding.cameraView.stopCamera()

        super.onStop()
    }

    /**
     * Not called inside this class. On any exception the error is logged and the view is stopped,
     * so a failed start leaves the camera stopped rather than half open.
     */
    internal fun startCamera() {
        try {
            cameraView.startCamera(viewModel.getCameraFacing().value)
        } catch (exception: Exception) {
            Timber.e(exception)
            cameraView.stopCamera()
        }
    }

    /**
     * The full-screen flash overlay appears only when the flag is set and the front camera is
     * active. Both callbacks hide it again, so it never outlasts the capture.
     */
    internal fun takePhoto(isFrontCameraFlashRequired: Boolean) {
        if (isFrontCameraFlashRequired) {
            // 1 is the front camera
            if (cameraView.cameraFacing == 1) {
                viewBinding.frontCameraFlashLayout.isVisible = true
            }
        }

        cameraView.takePhoto(object : CameraView.TakePhotoListener {
            override fun onBitmapReceived(bitmap: Bitmap) {
                viewBinding.frontCameraFlashLayout.isVisible = false

                // 0 is the back camera
                viewModel.onBitmapReceived(
                    bitmap = bitmap,
                    source = if (cameraView.cameraFacing == 0) GenerateSource.BACK else GenerateSource.FRONT
                )
            }

            override fun onError(throwable: Throwable) {
                viewBinding.frontCameraFlashLayout.isVisible = false

                viewModel.onTakePhotoError(throwable)
            }
        })
    }

    /**
     * Re-enables the shutter and shows the facing and gallery buttons; nothing in this class
     * disables them.
     */
    internal fun resetPhotoBitmapCompatibility() {
        viewBinding.imageButtonTakePhoto.isClickable = true

        viewBinding.buttonChangeCameraFacing.isVisible = true
        viewBinding.buttonTakePhotoFromGallery.isVisible = true
    }

    /**
     * When login is allowed, the back button is hidden and the login button follows the flag. The
     * isOblik and loggedIn checks run after that and override it to hidden.
     */
    private fun setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin: Boolean) {
        viewBinding.imageButtonBack.isGone = isAllowedToMoveOnLogin

        when (repositoryStore.getStore()) {
            Store.GOOGLE -> {
                viewBinding.buttonMoveToLogin.isVisible = isAllowedToMoveOnLogin
                if (isOblik) {
                    viewBinding.buttonMoveToLogin.visibility = View.GONE
                }
                if (profileStorage.loggedIn) {
                    viewBinding.buttonMoveToLogin.visibility = View.GONE
                }
            }
            Store.HUAWEI -> {
                viewBinding.buttonMoveToLogin.visibility = View.GONE
            }
        }
    }

    /**
     * The camera view's facing setter may throw; the failure is passed to the view model instead
     * of crashing.
     */
    private fun setCameraFacing(cameraFacing: Int) {
        try {
            viewBinding.cameraView.cameraFacing = cameraFacing
        } catch (exception: Exception) {
            viewModel.showError(exception)
        }
    }

    /**
     * The inverse of setIsAllowedToMoveOnLogin: back is shown and login hidden when cancel is
     * allowed. Both flows write the same two views, so whichever emits last decides their state.
     */
    private fun setAllowCancel(isAllowCancel: Boolean) {
        viewBinding.imageButtonBack.isVisible = isAllowCancel

        when (repositoryStore.getStore()) {
            Store.GOOGLE -> {
                viewBinding.buttonMoveToLogin.isGone = isAllowCancel
                if (isOblik) {
                    viewBinding.buttonMoveToLogin.visibility = View.GONE
                }
                if (profileStorage.loggedIn) {
                    viewBinding.buttonMoveToLogin.visibility = View.GONE
                }
            }
            Store.HUAWEI -> {
                viewBinding.buttonMoveToLogin.visibility = View.GONE
            }
        }
    }

    /**
     * Volume keys are always reported as handled, whatever the action, while every other key
     * returns false.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN -> {

                when (event.action) {
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.ACTION_MULTIPLE -> {
                        if (!isVolumeButtonPressed) {
                            viewModel.takePhoto()

                            isVolumeButtonPressed = true
                        }
                    }

                    KeyEvent.ACTION_UP -> {
                        isVolumeButtonPressed = false
                    }
                }

                return true
            }

            else -> return false
        }
    }

    /**
     * The fully qualified string keeps this key from colliding with other fragment result keys.
     */
    enum class RequestKey(val value: String) {
        Skip("com.velralia.app.camera.fragments.TakingPhotoFragment.RequestKey.Skip")
    }
}
