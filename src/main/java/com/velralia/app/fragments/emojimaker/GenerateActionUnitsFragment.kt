/*
 * Hosts a front camera child fragment and leaves the screen when its view model emits a dismiss
 * event. The view model comes from a Kodein-backed factory. onViewCreated places the camera child
 * in the container named by childFragmentContainerId, then handles events from the view model.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.velralia.app.R
import com.velralia.app.fragments.camera.CameraFacing
import com.velralia.app.fragments.camera.CameraNavigationFragment
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.MiraCameraOpenedFrom

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class GenerateActionUnitsFragment : MirrorContainerFragment(), KodeinAware {

    /**
     * Resolved from the enclosing Android context through Kodein's androidx helper. The view model
     * factory below depends on it.
     */
    override val kodein: Kodein by kodein()

    companion object {
        fun newInstance(): GenerateActionUnitsFragment {
            return GenerateActionUnitsFragment()
        }
    }

    /**
     * Created on first access, in onViewCreated, and kept by ViewModelProviders for this
     * fragment's scope.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein))
            .get(GenerateActionUnitsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generate_action_units, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The front camera for the user's own expression: no sign-in, and cancel leaves this screen.
        val freeFaceCameraFragment = CameraNavigationFragment.newInstance(
            cameraFacing = CameraFacing.FRONT,
            isSignInAllowed = false,
            isCancelAllowed = true,
            isFriendmoji = false,
            openedFrom = MiraCameraOpenedFrom.APP_SHARE_STICKER
        )

        // The camera fragment is placed only when the container holds none, so a restored one is
        // kept when onViewCreated runs again.
        if (childFragmentManager.findFragmentById(childFragmentContainerId()) == null) {
            // replace is used on an empty container, so the camera fragment becomes its only
            // child.
            childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), freeFaceCameraFragment)
                .commit()
        }

        // Handling is given viewLifecycleOwner, and a DismissEvent pops the back stack of the
        // manager holding this fragment, which throws if the fragment is detached.
        viewModel
            .eventsReceiveChannel
            .forEach(viewLifecycleOwner) { event ->
                when (event) {
                    is GenerateActionUnitsViewModel.DismissEvent -> requireFragmentManager().popBackStack()
                }
            }
    }

    /**
     * Both the lookup and the replace in onViewCreated use this id, so they always agree.
     */
    override fun childFragmentContainerId(): Int {
        return R.id.fragmentGenerateActionUnits
    }
}
