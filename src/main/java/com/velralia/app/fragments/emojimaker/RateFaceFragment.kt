/*
 * Shows a screen where the user rates a face and may leave a message, then reports the outcome to
 * the parent fragment. newInstance stores the face and a flag in the fragment's arguments, and
 * lazy properties read them back and build a view model from that face. Button clicks go to the
 * view model. Navigation events it sends back over a channel become onActivityResult calls on the
 * parent, using the parent's request code.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.R
import com.velralia.app.widgets.FaceView
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import com.google.android.material.imageview.ShapeableImageView
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class RateFaceFragment : MirrorFragment(), KodeinAware {

    companion object {

        private const val ARGUMENT_FACE = "face"
        private const val ARGUMENT_SHOW_AFTER_CONSTRUCTOR = "show_after_constructor"

        /**
         * The parent receives these codes in onActivityResult and tells "next" from "back" by
         * them.
         */
        const val RESULT_CODE_NEXT = 1
        const val RESULT_CODE_BACK = 2

        fun newInstance(face: Face, showAfterConstructor: Boolean): RateFaceFragment {
            return RateFaceFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_FACE, face)
                    putBoolean(ARGUMENT_SHOW_AFTER_CONSTRUCTOR, showAfterConstructor)
                }
            }
        }
    }

    override val kodein by kodein()

    /**
     * Reads the face that newInstance stored; the !! throws if the fragment was created without
     * that argument.
     */
    private val face: Face by lazy {
        requireArguments().getParcelable<Face>(ARGUMENT_FACE)!!
    }

    private val showAfterConstructor: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOW_AFTER_CONSTRUCTOR)
    }

    /**
     * Lazy, so the factory is first built in onViewCreated, after the arguments and kodein are in
     * place.
     */
    private val viewModel: RateFaceViewModel by lazy {
        ViewModelProviders.of(this, RateFaceViewModel.Factory(kodein, face))
            .get(RateFaceViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rate_face, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val avatarView = view.findViewById<FaceView>(R.id.avatarView)
        avatarView.setFaceIconUrl(viewModel.getFaceIconUrl())

        val photoView = view.findViewById<ShapeableImageView>(R.id.photoView)
        // The photo view is made visible and loaded only when the view model has a photo file;
        // otherwise it keeps its layout visibility.
        viewModel.photoFile?.let { photoFile ->
            photoView.visibility = View.VISIBLE

            GlideApp.with(photoView)
                .load(photoFile)
                .dontAnimate()
                .centerCrop()
                .into(photoView)
        }

        val editTextMessage = view.findViewById<EditText>(R.id.editTextMessage)
        val ratingBarFace = view.findViewById<RatingBar>(R.id.ratingBarFace)

        view.findViewById<Button>(R.id.buttonSubmit).setOnClickListener {
            // The rating and message are read at click time, so the values current at submit are
            // sent.
            viewModel.submit(ratingBarFace.rating, editTextMessage?.text?.toString(), showAfterConstructor)
        }

        view.findViewById<TextView>(R.id.buttonSkip).setOnClickListener {
            viewModel.skip()
        }

        view.findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
            viewModel.back()
        }

        // Events are consumed with viewLifecycleOwner as the owner, and each event type maps to
        // exactly one parent callback.
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is RateFaceViewModel.Event.NavigateBack -> {
                    navigateBack()
                }
                is RateFaceViewModel.Event.NavigateNext -> {
                    navigateNext()
                }
            }
        }
    }

    private fun navigateNext() {
        // No data intent is passed, and if there is no parent fragment the result is dropped.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_NEXT, null)
    }

    private fun navigateBack() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_BACK, null)
    }

}
