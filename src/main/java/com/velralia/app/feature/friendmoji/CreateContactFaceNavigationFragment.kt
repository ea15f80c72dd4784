/*
 * Hosts a container screen for creating a contact's face: the view model is built from the contact
 * id and camera source passed to newInstance, and its events are collected against the view
 * lifecycle. A Dismiss event pops this fragment's manager, and a TakePhoto event publishes a
 * fragment result carrying the source for whoever listens. The host later feeds the produced face
 * back through setGeneratedFaces, which hands it to the view model. Child fragments go into the
 * container view from the inflated layout, and activity results are passed on to the parent
 * fragment.
 */
package com.velralia.app.feature.friendmoji

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.MiraCameraOpenedFrom
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class CreateContactFaceNavigationFragment : MirrorContainerFragment(), KodeinAware {

    enum class RequestKey(val value: String) {
        GenerateFace("com.velralia.app.feature.friendmoji.CreateContactFaceNavigationFragment")
    }

    companion object {

        enum class GenerateFacesResultKey(val value: String) {
            Source("source")
        }

        enum class RequestKey(val value: String) {
            GenerateFaces("com.velralia.app.feature.friendmoji.CreateContactFaceNavigationFragment.GENERATE_FACES")
        }

        /**
         * Both keys are written in newInstance and read back by the view model factory, so they
         * must stay in step.
         */
        private const val ARGUMENT_CONTACT_ID = "contact_id"
        private const val ARGUMENT_SOURCE = "source"

        fun newInstance(
            contactId: String,
            source: MiraCameraOpenedFrom
        ) = CreateContactFaceNavigationFragment().apply {
            arguments = Bundle().apply {
                putString(ARGUMENT_CONTACT_ID, contactId)
                // The source enum is stored as a Serializable and cast back to
                // MiraCameraOpenedFrom in the factory.
                putSerializable(ARGUMENT_SOURCE, source)
            }
        }
    }

    override val kodein by closestKodein()

    /**
     * The factory runs on first access, so the fragment must have been created through
     * newInstance; a missing contact id throws on the `!!`.
     */
    private val viewModel: CreateContactFaceNavigationViewModel by viewModels {
        CreateContactFaceNavigationViewModel.Factory(
            kodein,
            requireArguments().getString(ARGUMENT_CONTACT_ID)!!,
            requireArguments().getSerializable(ARGUMENT_SOURCE) as MiraCameraOpenedFrom
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_navigation_create_contact_face,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is CreateContactFaceNavigationViewModel.Event.Dismiss -> dismiss()
                is CreateContactFaceNavigationViewModel.Event.TakePhoto -> {
                    takePhoto(event.source)
                }
            }
        }
    }

    /**
     * This id must exist in the layout inflated in onCreateView.
     */
    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_create_contact_face_container
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded only when there is a parent fragment; otherwise they are dropped.
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun dismiss() {
        // Pops the top entry of the manager that holds this fragment.
        parentFragmentManager.popBackStack()
    }

    private fun takePhoto(source: MiraCameraOpenedFrom) {
        // The result goes to this fragment's parent manager, so a listener there must register
        // under the same GenerateFace key to receive the source.
        setFragmentResult(
            RequestKey.GenerateFace.value,
            bundleOf(
                GenerateFacesResultKey.Source.value to source
            )
        )
    }

    /**
     * Called by the host once faces exist, passing them to the view model.
     */
    fun setGeneratedFaces(face: Face, isFriendmoji: Boolean) {
        viewModel.onFacesGenerated(face, isFriendmoji)
    }
}
