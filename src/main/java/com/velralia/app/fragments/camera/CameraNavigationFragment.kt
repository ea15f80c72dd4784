/*
 * Hosts one child screen at a time in fragmentNavigationCamera, switching between
 * TakingPhotoFragment and CameraLockedFragment as CameraNavigationViewModel emits navigation
 * events. Its own arguments bundle carries the camera facing, sign-in, cancel, friendmoji and
 * opened-from settings. The photo screen receives the whole bundle, while the locked screen
 * receives only the sign-in flag. Events are consumed against the view lifecycle, not the
 * fragment's.
 */
package com.velralia.app.fragments.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.R
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.MiraCameraOpenedFrom
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class CameraNavigationFragment : MirrorContainerFragment(), KodeinAware {

    override val kodein: Kodein by kodein()

    /**
     * requireArguments throws if the fragment was created without arguments, and a bundle that
     * lacks the key reads as false.
     */
    private val isSignInAllowed: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED)
    }

    /**
     * View model
     */
    private val viewModel: CameraNavigationViewModel by lazy {
        // Built through the Kodein factory so the view model gets its dependencies injected;
        // because it is scoped to this fragment, it outlives recreation of the view.
        ViewModelProviders
            .of(this, KodeinViewModelFactory(kodein))
            .get(CameraNavigationViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding collection to viewLifecycleOwner ties event handling to the current view instead
        // of the fragment instance.
        viewModel
            .eventsReceiveChannel
            .forEach(viewLifecycleOwner) { event ->
                when (event) {
                    is CameraNavigationViewModel.NavigateToTakingPhotoEvent -> {
                        navigateToTakingPhotoEvent()
                    }

                    is CameraNavigationViewModel.NavigateToCameraLockedEvent -> {
                        navigateToCameraLockedEvent()
                    }
                }
            }
    }

    private fun navigateToTakingPhotoEvent() {
        val arguments = requireArguments()

        // The full bundle is forwarded, so TakingPhotoFragment sees every ARGUMENT_ key set by
        // newInstance.
        val takingPhotoFragment = TakingPhotoFragment.newInstance(arguments)

        // replace removes whichever child is shown before adding the new one, so repeated events
        // never stack screens; commit schedules the transaction rather than running it
        // immediately.
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), takingPhotoFragment)
            .commit()
    }

    private fun navigateToCameraLockedEvent() {
        val cameraLockedFragment = CameraLockedFragment.newInstance(isSignInAllowed)

        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), cameraLockedFragment)
            .commit()
    }

    override fun childFragmentContainerId() = R.id.fragmentNavigationCamera

    companion object {

        const val ARGUMENT_CAMERA_FACING = "camera_facing"
        const val ARGUMENT_IS_SIGN_IN_ALLOWED = "is_sign_in_allowed"
        const val ARGUMENT_IS_CANCEL_ALLOWED = "is_cancel_allowed"
        const val ARGUMENT_IS_FRIENDMOJI = "is_friendmoji"
        const val ARGUMENT_OPENED_FROM = "opened_from"

        /**
         * cameraFacing and openedFrom are stored with putSerializable, so they must be read back
         * with getSerializable and cast.
         */
        fun newInstance(
            cameraFacing: CameraFacing,
            isSignInAllowed: Boolean,
            isCancelAllowed: Boolean,
            isFriendmoji: Boolean,
            openedFrom: MiraCameraOpenedFrom
        ): CameraNavigationFragment {
            return CameraNavigationFragment().apply {
                val bundle = Bundle().apply {
                    putSerializable(ARGUMENT_CAMERA_FACING, cameraFacing)
                    putBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED, isSignInAllowed)
                    putBoolean(ARGUMENT_IS_CANCEL_ALLOWED, isCancelAllowed)
                    putBoolean(ARGUMENT_IS_FRIENDMOJI, isFriendmoji)
                    putSerializable(ARGUMENT_OPENED_FROM, openedFrom)
                }

                arguments = bundle
            }
        }

        /**
         * Reuses an existing bundle as it is, without checking that the ARGUMENT_ keys are
         * present.
         */
        fun newInstance(arguments: Bundle): CameraNavigationFragment {
            return CameraNavigationFragment().apply {
                this.arguments = arguments
            }
        }
    }
}
