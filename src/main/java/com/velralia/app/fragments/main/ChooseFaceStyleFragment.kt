/*
 * Lets the user pick one of two faces generated from a photo and reports the pick to the parent
 * fragment. The faces travel in the arguments bundle, which the view model factory receives whole.
 * Taps on a preview go to the view model, whose selected-face LiveData updates the avatar and the
 * highlighted preview and enables the continue button. Continue asks the view model to submit, and
 * the resulting event becomes a direct call on the parent.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.databinding.FragmentChooseFaceStyleBinding
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

/**
 * Shows the two faces made from the photo (Kenga and Anime); the chosen one goes to the parent
 * fragment through onActivityResult with the "face" extra.
 */
class ChooseFaceStyleFragment : MirrorFragment(), KodeinAware {

    companion object {
        /**
         * The only result code this fragment sends to its parent.
         */
        const val RESULT_CODE_FACE_SELECTED = 1

        fun newInstance(faces: GeneratedFaces): ChooseFaceStyleFragment {
            return ChooseFaceStyleFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("faces", faces)
                }
            }
        }
    }

    override val kodein by kodein()

    /**
     * Lazy, so the arguments are read on first use rather than at construction. requireArguments
     * throws if the fragment was built without newInstance.
     */
    private val viewModel: ChooseFaceStyleViewModel by lazy {
        ViewModelProviders.of(this, ChooseFaceStyleViewModel.Factory(kodein, requireArguments()))
            .get(ChooseFaceStyleViewModel::class.java)
    }

    private lateinit var viewBinding: FragmentChooseFaceStyleBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentChooseFaceStyleBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.faceStyleDefaultView.setFace(viewModel.faces.faceKenga)
        viewBinding.faceStyleAnimeView.setFace(viewModel.faces.faceAnime)
        viewBinding.faceStyleDefaultView.setOnClickListener { viewModel.onFaceKengaSelected() }
        viewBinding.faceStyleAnimeView.setOnClickListener { viewModel.onFaceAnimeSelected() }
        viewBinding.continueButton.setOnClickListener { viewModel.submitFace() }
        // Nothing to submit until a style is picked
        viewBinding.continueButton.isEnabled = false

        // A preview is highlighted when its face equals the pick. The first emission also enables
        // continue, undoing the disabled state set above.
        viewModel.selectedFaceWithStyleLive.observe(viewLifecycleOwner, Observer { faceWithStyle ->
            viewBinding.avatarView.setFace(faceWithStyle.face)
            viewBinding.faceStyleDefaultView.setIsActive(faceWithStyle.face == viewModel.faces.faceKenga)
            viewBinding.faceStyleAnimeView.setIsActive(faceWithStyle.face == viewModel.faces.faceAnime)
            viewBinding.continueButton.isEnabled = true
        })

        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is ChooseFaceStyleViewModel.SubmitFaceEvent -> {
                    // This is called directly, not through the framework. parentRequestCode comes
                    // from MirrorFragment. With no parent fragment, nothing happens.
                    parentFragment?.onActivityResult(
                        parentRequestCode,
                        RESULT_CODE_FACE_SELECTED,
                        Intent().putExtra("face", event.face)
                    )
                }
            }
        }
    }
}
