/*
 * Shows a fallback screen whose buttons let the user request camera access, pick an image from the
 * gallery, sign in, go back or skip. Most taps are handed to CameraLockedViewModel, which sends
 * back events that this fragment turns into a gallery chooser or the app's system settings screen.
 * The chosen image comes back through onActivityResult and goes to the view model for upload. The
 * sign-in and skip flags are read from arguments, so arguments must be set, as newInstance does,
 * or requireArguments throws when the views are built.
 */
package com.velralia.app.camera.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.velralia.app.camera.R
import com.velralia.core.IntentUtils
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class CameraLockedFragment : MirrorFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private val viewModel: CameraLockedViewModel by viewModels {
        KodeinViewModelFactory(kodein)
    }

    private val mira: Mira by instance()

    /**
     * Read lazily on first use in onCreateView; a missing key reads as false.
     */
    private val isSignInAllowed: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED)
    }

    private val isSkipAllowed: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_IS_SKIP_ALLOWED)
    }

    enum class RequestKey(
        val value: String
    ) {
        Skip("com.velralia.app.camera.fragments.CameraLockedFragment.RequestKey.Skip")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_camera_locked, container, false)
        view.findViewById<View>(R.id.imageButtonBack).apply {
            // The back button and the sign-in button have opposite visibility: with sign-in
            // allowed, back is hidden and sign-in shown, and the reverse otherwise.
            visibility = if (isSignInAllowed) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener {
                viewModel.navigateBack()
            }
        }
        view.findViewById<View>(R.id.fragment_camera_locked_startup_button_camera_access).setOnClickListener {
            viewModel.requestCameraAccess()
        }
        view.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery).setOnClickListener {
            viewModel.takePhotoFromGallery()
        }
        view.findViewById<View>(R.id.fragment_camera_locked_startup_button_sign_in).apply {
            visibility = if (isSignInAllowed) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener {
                viewModel.signIn()
            }
        }

        // Skip is the only action handled here and not by the view model; it logs the tap and then
        // reports it to whoever listens for RequestKey.Skip.
        view.findViewById<View>(R.id.fragment_camera_locked_startup_button_skip).apply {
            visibility = if (isSkipAllowed) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener {
                mira.logEventNoCameraSkipButtonTapped()

                // The result bundle is empty; only the request key tells the listener that skip
                // was tapped.
                setFragmentResult(RequestKey.Skip.value, bundleOf())
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection is tied to viewLifecycleOwner rather than the fragment, so it follows the
        // view's lifecycle.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is CameraLockedViewModel.TakePhotoFromGalleryEvent -> takePhotoFromGallery()
                is CameraLockedViewModel.NavigateToSystemSettingsEvent -> moveToApplicationSettings()
            }
        }
    }

    private fun moveToApplicationSettings() {
        requireContext().startActivity(IntentUtils.createShowApplicationSystemSettingsIntent(requireContext()))
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from the settings screen opened by
        // moveToApplicationSettings, so a permission change made there is checked.
        viewModel.moveToCameraIfPermissionGranted()
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks, results with no data and other request codes are ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.uploadPhotoFromGallery(data)
        }
    }

    private fun takePhotoFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The chooser lets the user pick which app supplies the image; the request code must match
        // the one checked in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICK_IMAGE)
    }

    companion object {

        private const val ARGUMENT_IS_SIGN_IN_ALLOWED = "is_sign_in_allowed"
        private const val ARGUMENT_IS_SKIP_ALLOWED = "is_skip_allowed"

        /**
         * The only request code this fragment starts an activity with.
         */
        private const val REQUEST_CODE_PICK_IMAGE: Int = 1

        fun newInstance(isSignInAllowed: Boolean, isSkipAllowed: Boolean): CameraLockedFragment {
            return CameraLockedFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED, isSignInAllowed)
                    putBoolean(ARGUMENT_IS_SKIP_ALLOWED, isSkipAllowed)
                }
            }
        }
    }
}
