/*
 * Runs a camera screen that shows a live preview, hands every user action (shutter button, volume
 * keys, double tap, gallery, back, login) to TakingPhotoViewModel and carries out the events the
 * view model sends back. Events arrive through eventsReceiveChannel, scoped to the view lifecycle,
 * and lead to camera start, capture, the gallery picker, an error dialog or a permission request
 * to the parent fragment. LiveData observers drive the login and back button visibility and the
 * camera facing. The preview is requested in onStart through the view model and stopped directly
 * on the CameraView in onStop.
 */
package com.velralia.app.fragments.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.GestureDetectorCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.velralia.app.R
import com.velralia.app.databinding.FragmentTakingPhotoBinding
import com.velralia.app.views.camera.CameraView
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.network.GenerateSource
import com.velralia.app.utils.DevelopmentUtils
import com.velralia.mira.Mira

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class TakingPhotoFragment : MirrorFragment(), KeyEventDispatchable, KodeinAware {

    override val kodein by kodein()

    private val mira by instance<Mira>()

    private val profileStorage by instance<ProfileStorage>()

    /**
     * Built on first access, so arguments must already be set, as newInstance does;
     * requireArguments throws otherwise. The factory gets both the Kodein container and the
     * argument bundle.
     */
    private val viewModel by lazy {
        val args = requireArguments()

        ViewModelProviders.of(this, TakingPhotoViewModel.Factory(kodein, args)).get(TakingPhotoViewModel::class.java)
    }

    private lateinit var dataBinding: FragmentTakingPhotoBinding

    private lateinit var cameraView: CameraView

    /**
     * Latch that turns a held volume key into one capture: set after the first down event, cleared
     * only on ACTION_UP.
     */
    private var isVolumeButtonPressed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_taking_photo, container, false)
        dataBinding.lifecycleOwner = viewLifecycleOwner
        // The binding is inflated without attaching to the container, so its root has no parent
        // and rootView is that same root.
        return dataBinding.root.rootView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning true from onDown makes the touch listener below consume ACTION_DOWN, so the
        // view keeps getting the rest of the gesture and double taps can be recognised.
        val gestureDetector = GestureDetectorCompat(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        })
        gestureDetector.setOnDoubleTapListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                viewModel.changeCameraFacing()
                return true
            }
        })

        // cameraView is assigned only after this point and is used by the event handlers, which
        // run after onViewCreated has set it.
        dataBinding.cameraView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        cameraView = dataBinding.cameraView

        dataBinding.imageButtonTakePhoto.setOnClickListener { viewModel.takePhoto() }
        // The login button is hidden in isOblik builds or when already logged in; the same two
        // checks are repeated after every observer update so no LiveData value can show it again.
        if(DevelopmentUtils.isOblik)
            dataBinding.buttonMoveToLogin.visibility = View.GONE
        else
            dataBinding.buttonMoveToLogin.setOnClickListener {
                mira.logEventCameraShowLogin();viewModel.signIn()
            }
        if (profileStorage.loggedIn) { dataBinding.buttonMoveToLogin.visibility = View.GONE }
        dataBinding.imageButtonBack.setOnClickListener { viewModel.dismiss() }
        dataBinding.buttonTakePhotoFromGallery.setOnClickListener {
            viewModel.takePhotoFromGallery()
        }
        dataBinding.buttonChangeCameraFacing.setOnClickListener { viewModel.changeCameraFacing() }

        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) {
            when (it) {
                is TakingPhotoViewModel.ShowErrorEvent -> {
                    showErrorDialog(it.errorMessage.orEmpty())
                }
                is TakingPhotoViewModel.TakePhotoEvent -> {
                    takePhoto(it.isFrontCameraFlashRequired)
                }
                is TakingPhotoViewModel.TakePhotoFromGalleryEvent -> {
                    takePhotoFromGallery()
                }

                is TakingPhotoViewModel.StartCameraEvent -> {
                    startCamera()
                }

                is TakingPhotoViewModel.RequestCameraPermissionsEvent -> {
                    // The permission request is forwarded as a fake activity result with code 3 to
                    // the parent fragment; with no parent it is dropped.
                    parentFragment?.let {
                        it.onActivityResult(parentRequestCode, RESULT_CODE_REQUEST_CAMERA_PERMISSIONS, null)
                    }
                }

                is TakingPhotoViewModel.ResetPhotoBitmapCompatibility -> resetPhotoBitmapCompatibility()

            }
        }

        // This observer and the one for isCancelAllowedLive both set the login and back buttons in
        // opposite senses, so whichever value arrives last decides what is visible.
        viewModel.isAllowedToMoveOnLoginLive.observe(viewLifecycleOwner, Observer {
            setIsAllowedToMoveOnLogin(it)
        })

        viewModel.isCancelAllowedLive.observe(viewLifecycleOwner, Observer { isCancelAllowed ->
            setAllowCancel(isCancelAllowed)
        })

        viewModel.cameraFacingLive.observe(viewLifecycleOwner, Observer {
            setCameraFacing(it)
        })
    }

    override fun onStart() {
        super.onStart()
        viewModel.startCamera()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onFragmentResume()
    }

    override fun onPause() {
        // The view model is told about the pause before the superclass runs its own pause
        // handling.
        viewModel.onFragmentPause()
        super.onPause()
    }

    override fun onStop() {
        // Pairs with the start requested in onStart, so the camera is released whenever the
        // fragment is no longer visible.
        dataBinding.cameraView.stopCamera()
        super.onStop()
    }

    private fun startCamera() {
        // Uses the current facing value from the view model; a failure is logged and the view is
        // stopped rather than left half started.
        try {
            cameraView.startCamera(viewModel.cameraFacing.value)
        } catch (e: Exception) {
            Timber.e(e)
            cameraView.stopCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_PICK_IMAGE -> {
                // Only a successful pick is forwarded; a cancelled picker or any other request
                // code is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.onImagePickerDataReceived(data)
                }
            }
        }
    }

    private fun takePhoto(isFrontCameraFlashRequired: Boolean) {
        // The full-screen overlay acts as a flash only when the view model asks for it and the
        // front camera is active. It is shown before capture and hidden again in both callbacks.
        val isFrontCameraFlashEnabled = isFrontCameraFlashRequired && cameraView.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT

        if (isFrontCameraFlashEnabled) {
            dataBinding.frontCameraFlashLayout.visibility = View.VISIBLE
        }

        cameraView.takePhoto(object : CameraView.TakePhotoListener {
            override fun onBitmapReceived(bitmap: Bitmap) {
                dataBinding.frontCameraFlashLayout.visibility = View.GONE

                // The source is read from the facing at callback time; any facing other than back
                // is reported as FRONT.
                viewModel.onBitmapReceived(bitmap, if (cameraView.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    GenerateSource.BACK
                } else {
                    GenerateSource.FRONT
                })
            }

            override fun onError(e: Throwable) {
                dataBinding.frontCameraFlashLayout.visibility = View.GONE

                viewModel.onTakePhotoError(e)
            }
        })
    }

    private fun resetPhotoBitmapCompatibility() {
        // Makes the shutter clickable again and shows the facing and gallery buttons.
        dataBinding.imageButtonTakePhoto.isClickable = true
        dataBinding.buttonChangeCameraFacing.visibility = View.VISIBLE
        dataBinding.buttonTakePhotoFromGallery.visibility = View.VISIBLE
    }

    private fun setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin: Boolean) {
        // For example, true shows the login button and hides back, false does the reverse, before
        // the build and login checks below can hide login again.
        dataBinding.buttonMoveToLogin.visibility = if (isAllowedToMoveOnLogin) {
            View.VISIBLE
        } else {
            View.GONE
        }

        dataBinding.imageButtonBack.visibility = if (isAllowedToMoveOnLogin) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if(DevelopmentUtils.isOblik)
            dataBinding.buttonMoveToLogin.visibility = View.GONE

        if (profileStorage.loggedIn) { dataBinding.buttonMoveToLogin.visibility = View.GONE }
    }

    private fun setCameraFacing(cameraFacing: Int) {
        try {
            // Any exception from switching the camera is sent to the view model, which decides how
            // the error is shown.
            dataBinding.cameraView.setCameraFacing(cameraFacing)
        } catch (e: Exception) {
            viewModel.showError(e)
        }
    }

    private fun takePhotoFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // Opens a chooser for any image type; the pick returns to onActivityResult under request
        // code 1.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICK_IMAGE)
    }

    private fun setAllowCancel(isAllowCancel: Boolean) {
        // The reverse of setIsAllowedToMoveOnLogin: allowing cancel shows back and hides login.
        if (isAllowCancel) {
            dataBinding.imageButtonBack.visibility = View.VISIBLE
            dataBinding.buttonMoveToLogin.visibility = View.GONE
        } else {
            dataBinding.imageButtonBack.visibility = View.GONE
            dataBinding.buttonMoveToLogin.visibility = View.VISIBLE
        }

        if(DevelopmentUtils.isOblik)
            dataBinding.buttonMoveToLogin.visibility = View.GONE

        if (profileStorage.loggedIn) { dataBinding.buttonMoveToLogin.visibility = View.GONE }
    }

    // Volume keys act as a shutter button; other keys are left unhandled.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Volume keys are consumed for every action, including ACTION_UP, so none of their events
        // is passed on to other handlers.
        val isKeyEventDispatched = when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> true
            else -> false
        }

        if (!isKeyEventDispatched) {
            return false
        }

        when (event.action) {
            KeyEvent.ACTION_DOWN,
            KeyEvent.ACTION_MULTIPLE -> {
                // For example, a held key sends ACTION_DOWN followed by repeats: only the first
                // calls takePhoto, and the next capture needs ACTION_UP first.
                if (!isVolumeButtonPressed) {
                    viewModel.takePhoto()

                    isVolumeButtonPressed = true
                }
            }

            KeyEvent.ACTION_UP -> {
                isVolumeButtonPressed = false
            }
        }

        return isKeyEventDispatched
    }

    companion object {

        /**
         * Callers must use this factory, or set arguments themselves, because viewModel reads the
         * bundle with requireArguments.
         */
        fun newInstance(arguments: Bundle) = TakingPhotoFragment().also {
            it.arguments = arguments
        }

        const val DEFAULT_MASK_PERCENT = 0.6f

        private const val REQUEST_CODE_PICK_IMAGE = 1

        const val RESULT_CODE_REQUEST_CAMERA_PERMISSIONS = 3
        const val RESULT_CODE_DISMISS = Activity.RESULT_FIRST_USER + 4
    }
}
