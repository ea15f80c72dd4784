/*
 * Shows the camera-locked screen, where the user can ask for camera access, pick an image from the
 * gallery, sign in or go back. The sign-in flag passed to newInstance chooses which of these
 * controls are visible. Clicks are handed to CameraLockedViewModel. The view model sends events
 * back over receiveChannel, and the fragment turns them into a gallery chooser or a system
 * settings screen. A picked image comes back through onActivityResult and goes to the view model.
 * Each onResume asks the view model to check permission again.
 */
package com.velralia.app.fragments.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.R
import com.velralia.core.IntentUtils
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class CameraLockedFragment : MirrorFragment(), KodeinAware {

    override val kodein: Kodein by kodein()

    companion object {

        private const val ARGUMENT_IS_SIGN_IN_ALLOWED = "is_sign_in_allowed"

        private var REQUEST_CODE_PICK_IMAGE = 1

        fun newInstance(isSignInAllowed: Boolean): CameraLockedFragment {
            return CameraLockedFragment().also { fragment ->
                val arguments = Bundle()
                arguments.putBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED, isSignInAllowed)
                fragment.arguments = arguments
            }
        }
    }

    /**
     * Read lazily from the bundle built by newInstance. requireArguments throws if the fragment
     * was created without arguments, and a missing key reads as false.
     */
    private val isSignInAllowed: Boolean by lazy { requireArguments().getBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED) }

    private val viewModel: CameraLockedViewModel by lazy {
        // Scoped to this fragment, so it survives configuration changes. Its dependencies come
        // through the Kodein-backed factory.
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(CameraLockedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera_locked_startup, container, false).also { view ->
            view.findViewById<View>(R.id.imageButtonBack).apply {
                // Back and the sign-in controls are shown in opposite cases. With isSignInAllowed
                // true, back is GONE while the divider line, the prompt text and the sign-in
                // button are VISIBLE; with false, it is the other way round.
                visibility = if(isSignInAllowed) View.GONE else View.VISIBLE

                setOnClickListener { viewModel.navigateBack() }
            }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_view_line).apply {
                visibility = if(isSignInAllowed) View.VISIBLE else View.GONE
            }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_text_already_have).apply {
                visibility = if(isSignInAllowed) View.VISIBLE else View.GONE
            }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_sign_in).apply {
                visibility = if(!isSignInAllowed) View.GONE else View.VISIBLE
            }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_camera_access)
                .setOnClickListener { viewModel.requestCameraAccess() }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery)
                .setOnClickListener { viewModel.takePhotoFromGallery() }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_sign_in)
                .setOnClickListener { viewModel.signIn() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events are handled against viewLifecycleOwner rather than the fragment, so they are tied
        // to the current view and not to an old, destroyed one.
        viewModel.receiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is CameraLockedViewModel.TakePhotoFromGalleryEvent -> {
                    takePhotoFromGallery()
                }
                is CameraLockedViewModel.NavigateToSystemSettingsEvent -> {
                    moveToApplicationSettings()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // This also runs when the user returns from system settings or the image chooser. That way
        // a permission granted elsewhere is noticed at once.
        viewModel.moveToCameraIfPermissionGranted()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three checks must pass. A cancelled chooser returns RESULT_CANCELED or no data, so
        // nothing is uploaded.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.uploadPhotoFromGallery(data)
        }
    }

    private fun moveToApplicationSettings() {
        // requireContext throws if the fragment is no longer attached when the event arrives.
        requireContext().startActivity(
            IntentUtils.createShowApplicationSystemSettingsIntent(
                requireContext()
            )
        )
    }

    private fun takePhotoFromGallery() {
        var intent = Intent()
        // GET_CONTENT with an image MIME type lets any picker app return an image. The request
        // code matches the one checked in onActivityResult.
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            REQUEST_CODE_PICK_IMAGE
        )
    }
}
