/*
 * Builds the character room screen. Its buttons send fragment results that a parent listens for,
 * to edit the face, the clothes or the background. Backgrounds chosen through the activity-scoped
 * shared view model are passed to this fragment's own view model. That view model's flows then
 * drive the background and character images drawn by CharacterRoomView, and the share button hands
 * that view's current bitmap back to the view model.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomSharedViewModel
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterRoomView
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.await
import kotlin.coroutines.cancellation.CancellationException
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class CharacterRoomFragment : MirrorFragment(), KodeinAware {

    /**
     * Resolved from the nearest Kodein container. KodeinViewModelFactory uses it, so it must be
     * available before viewModel is first read.
     */
    override val kodein by closestKodein()

    private val viewModel by viewModels<CharacterRoomViewModel> {
        KodeinViewModelFactory(kodein)
    }

    /**
     * Scoped to the activity, so a background picked by another screen in the same activity
     * reaches this fragment through backgroundUriFlow.
     */
    private val sharedViewModel by activityViewModels<CharacterRoomSharedViewModel>()

    companion object {
        // These keys are what a parent listens for. The edit-character bundle stores a
        // CharacterSection under ARGUMENT_EDIT_CHARACTER_SECTION.
        const val ARGUMENT_EDIT_CHARACTER_SECTION = "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_CHARACTER_SECTION"
        const val REQUEST_EDIT_BACKGROUND = "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_BACKGROUND"
        const val REQUEST_EDIT_CHARACTER = "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_CHARACTER"

        fun newInstance(): CharacterRoomFragment {
            return CharacterRoomFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_character_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The selected state is reset to false each time the view is created.
        view.findViewById<View>(R.id.buttonEditFace).apply {
            isSelected = false

            setOnClickListener {
                setFragmentResult(
                    REQUEST_EDIT_CHARACTER,
                    bundleOf(ARGUMENT_EDIT_CHARACTER_SECTION to CharacterSection.Face)
                )
            }
        }

        view.findViewById<View>(R.id.buttonEditClothes).apply {
            isSelected = false

            setOnClickListener {
                setFragmentResult(
                    REQUEST_EDIT_CHARACTER,
                    bundleOf(ARGUMENT_EDIT_CHARACTER_SECTION to CharacterSection.Clothes)
                )
            }

            // Visibility is read once when the view is created and is not observed, so later
            // changes in the view model won't show until the view is recreated.
            visibility = viewModel.buttonEditClothesVisibility
        }

        // The request key alone signals the edit, so the bundle is empty.
        view.findViewById<View>(R.id.changeCharacterRoomBackground).setOnClickListener {
            setFragmentResult(
                REQUEST_EDIT_BACKGROUND,
                bundleOf()
            )
        }

        // Each background is forwarded together with its source to this fragment's view model.
        sharedViewModel.backgroundUriFlow.collectLatestWhenResumed(viewLifecycleOwner) { image ->
            viewModel.onBackgroundSelected(image.uri, image.backgroundImageSource)
        }

        val characterRoomView = view.findViewById<CharacterRoomView>(R.id.characterRoom)

        view.findViewById<View>(R.id.shareCharacterRoomImage).setOnClickListener {
            // The bitmap is captured when the button is clicked, so it holds whatever background
            // and character are shown at that moment.
            viewModel.onShareCharacterRoomImageClick(characterRoomView.createBitmap())
        }

        // A background comes either from a file or from an asset named by fileName, and each kind
        // uses its own setter on the view.
        viewModel.backgroundImageFileSharedFlow.collectLatestWhenResumed(viewLifecycleOwner) { image ->
            when (image) {
                is BackgroundImage.FromFile -> {
                    characterRoomView.setBackgroundImageFile(image.file)
                }

                is BackgroundImage.FromAsset -> {
                    characterRoomView.setBackgroundImageAsset(image.fileName)
                }
            }
        }

        viewModel.stickerStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { sticker ->
            // A missing sticker or a failed load clears the character image
            characterRoomView.setCharacterImageBitmap(
                sticker?.let {
                    // The size is capped with override(1280), and await suspends until Glide
                    // finishes loading. runCatching would also catch CancellationException, so
                    // that exception is rethrown. Otherwise a load cancelled by collectLatest when
                    // a newer sticker arrives would count as a failure and clear the image.
                    runCatching {
                        Glide.with(requireContext())
                            .asBitmap()
                            .override(1280)
                            .load(sticker)
                            .submit()
                            .await()
                    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                }
            )
        }
    }
}
