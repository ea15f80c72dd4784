/*
 * Hosts the camera flow for face generation inside a container fragment. newInstance packs the
 * options into an argument bundle. That bundle is used to build the camera child fragment and is
 * also handed, with the Kodein container, to the view model factory. On the first view creation
 * the camera child is put in the container. The fragment then handles view-model events for the
 * view's lifetime and stacks an infant-detected screen on top when the view model asks for it.
 */
package com.velralia.app.fragments.emojimaker

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.R
import com.velralia.app.fragments.camera.CameraFacing
import com.velralia.app.fragments.camera.CameraNavigationFragment
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.MiraCameraOpenedFrom
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class GenerateFaceFragment : MirrorContainerFragment(), KodeinAware {

    companion object {
        const val ARGUMENT_IMAGE_URI = "image_uri"

        fun newInstance(
            isAllowedToMoveOnLogin: Boolean,
            isCancelAllowed: Boolean,
            cameraFacing: CameraFacing,
            isFriendmoji: Boolean,
            source: MiraCameraOpenedFrom
        ): GenerateFaceFragment {
            // Delegates with a null image URI and the given non-null source, so "opened_from" is
            // always stored on this path.
            return newInstance(isAllowedToMoveOnLogin, isCancelAllowed, cameraFacing, isFriendmoji, null, source)
        }

        fun newInstance(
            isAllowedToMoveOnLogin: Boolean,
            isCancelAllowed: Boolean,
            cameraFacing: CameraFacing,
            isFriendmoji: Boolean,
            imageUri: Uri? = null,
            source: MiraCameraOpenedFrom? = null
        ): GenerateFaceFragment {
            // A null image URI is still put in the bundle under ARGUMENT_IMAGE_URI, while a null
            // source leaves "opened_from" out because of the let below.
            val arguments = bundleOf(
                "is_sign_in_allowed" to isAllowedToMoveOnLogin,
                "camera_facing" to cameraFacing,
                "is_cancel_allowed" to isCancelAllowed,
                "is_friendmoji" to isFriendmoji,
                ARGUMENT_IMAGE_URI to imageUri
            )

            source?.let {
                arguments.putSerializable("opened_from", it)
            }

            return GenerateFaceFragment().apply {
                this.arguments = arguments
            }
        }
    }

    override val kodein by kodein()

    /**
     * The view model is lazy, so requireArguments runs only on first access, after the arguments
     * are set. The provider returns the same view model across configuration changes.
     */
    private val viewModel: GenerateFaceViewModel by lazy {
        ViewModelProviders.of(
            this,
            GenerateFaceViewModel.Factory(
                kodein,
                requireArguments()
            )
        ).get(GenerateFaceViewModel::class.java)
    }

    /**
     * The same container holds both the camera child and the infant-detected screen stacked on it.
     */
    override fun childFragmentContainerId(): Int = R.id.fragmentGenerateFace

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_generate_face, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replace rather than add, so recreating the view swaps in one camera child instead of
        // stacking duplicates. After a configuration change the restored children stay.
        if (savedInstanceState == null) {
            // The camera child is built from this fragment's own argument bundle.
            val fragmentCameraNavigation = CameraNavigationFragment.newInstance(requireArguments())

            childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), fragmentCameraNavigation)
                .commit()
        }

        // Events are handled only for the view lifecycle owner, so handling is tied to the view
        // rather than to the whole fragment.
        viewModel.eventsReceiveChannel.forEach(lifecycleOwner = viewLifecycleOwner) { event ->
            when (event) {
                is GenerateFaceViewModel.ShowInfantDetectedEvent -> {
                    // The screen is added, not replaced, and put on the back stack. Back then pops
                    // it and shows the camera child again.
                    childFragmentManager.beginTransaction()
                        .add(childFragmentContainerId(), InfantDetectedFragment.newInstance())
                        .addToBackStack(null)
                        .commit()
                }
            }
        }
    }

}
