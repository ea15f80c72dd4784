/*
 * Hosts a camera flow that swaps one child screen in and out of a single container, driven by
 * events from a Kodein-provided view model. A navigation event replaces the current child with
 * either a photo-taking screen or a camera-locked screen. The creation arguments feed both
 * children, and a skip from either child is passed up to this fragment's own parent under one key.
 */
package com.velralia.app.camera.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.velralia.app.camera.R
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorContainerFragment
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class CameraNavigationFragment : MirrorContainerFragment(), KodeinAware {

    companion object {
        const val ARGUMENT_OPENED_FROM = "opened_from"
        const val ARGUMENT_IS_CANCEL_ALLOWED = "is_cancel_allowed"
        const val ARGUMENT_IS_SKIP_FROM_CAMERA_ALLOWED = "is_skip_allowed"
        const val ARGUMENT_IS_FRIENDMOJI = "is_friendmoji"
        const val ARGUMENT_CAMERA_FACING = "camera_facing"
        const val ARGUMENT_IS_SIGN_IN_ALLOWED = "is_sign_in_allowed"
        const val ARGUMENT_IS_SKIP_FROM_CAMERA_LOCKED_ALLOWED =
            "is_skip_from_Camera_locked_allowed"

        /**
         * The bundle becomes this fragment's arguments and is later passed unchanged to
         * TakingPhotoFragment, so callers put every key above into it.
         */
        fun newInstance(arguments: Bundle): CameraNavigationFragment {
            return CameraNavigationFragment().apply {
                this.arguments = arguments
            }
        }
    }
    /**
    Result keys.
     */
    //region public api

    enum class RequestKey(val value: String) {
        /**
         * The parent listens on this key to learn that the user skipped, whichever child raised
         * it.
         */
        Skip("com.velralia.app.camera.fragments.CameraNavigationFragment.RequestKey.Skip")
    }
    //endregion

    //region private declarations

    override val kodein by closestKodein()

    private val viewModel: CameraNavigationViewModel by viewModels { KodeinViewModelFactory(kodein) }

    /**
     * Lazy, so arguments are read on first use, after attach; getBoolean yields false for an
     * absent key, and requireArguments throws if no bundle was set.
     */
    private val isSignInAllowed: Boolean by lazy { requireArguments().getBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED) }
    private val isSkipFromCameraLockedAllowed: Boolean by lazy { requireArguments().getBoolean(ARGUMENT_IS_SKIP_FROM_CAMERA_LOCKED_ALLOWED) }
    //endregion

    //region private functions

    override fun childFragmentContainerId(): Int {
        // Both navigation methods replace into this container, so a new child always takes the
        // place of the one before it.
        return R.id.fragmentNavigationCamera
    }
    //endregion

    //region lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_navigation_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each event swaps the child screen, and repeating an event builds a fresh child.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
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
    //endregion



    private fun navigateToTakingPhotoEvent() {
        val fragment = TakingPhotoFragment.newInstance(requireArguments())
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // Re-emits the child's skip under this fragment's own key with an empty bundle, so the
        // parent needs only one listener for both children.
        fragment.setFragmentResultListener(TakingPhotoFragment.RequestKey.Skip.value) { _, _ ->
            setFragmentResult(RequestKey.Skip.value, bundleOf())
        }
    }

    private fun navigateToCameraLockedEvent() {
        // Only the two flags are passed here, while the photo screen gets the whole arguments
        // bundle.
        val fragment = CameraLockedFragment.newInstance(isSignInAllowed, isSkipFromCameraLockedAllowed)
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        fragment.setFragmentResultListener(CameraLockedFragment.RequestKey.Skip.value) { _, _ ->
            setFragmentResult(RequestKey.Skip.value, bundleOf())
        }
    }
}
