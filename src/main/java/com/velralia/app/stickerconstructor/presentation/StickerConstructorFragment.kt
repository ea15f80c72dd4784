/*
 * Runs a sticker editor screen where the user picks a sticker, emotion and face in a tabs view,
 * types text over the sticker image, then shares or cancels. The view model's state and shared
 * flows drive what is drawn. Taps and text-field actions are passed back to the view model. The
 * view model's events flow returns Dismiss, ShareSticker and SetEditTextFocus, and the fragment
 * turns them into results for the parent fragment's onActivityResult under parentRequestCode.
 * Throughout, text equal to the tap_here_to_edit placeholder counts as no user text.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velralia.app.stickerconstructor.R
import com.velralia.app.stickerconstructor.data.StickerWithTextBBox
import com.velralia.app.stickerconstructor.data.TextBBox
import com.velralia.app.stickerconstructor.presentation.StickerConstructorViewModel.Event
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Sticker
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerEditorType
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class StickerConstructorFragment : MirrorFragment(), KodeinAware {

    companion object {

        fun newInstance() = StickerConstructorFragment()

        /**
         * Result codes for the parent's onActivityResult: DISMISS comes with a null Intent, and
         * SHARE comes with an Intent holding EXTRA_STICKER and EXTRA_TEXT.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_SHARE = 2

        const val EXTRA_STICKER = "sticker"
        const val EXTRA_TEXT = "text"

        const val STICKER_PART_INDEX = 0
        const val EMOTION_PART_INDEX = 1

    }

    /**
     * Resolved from the closest enclosing Kodein container; both mira and the view model factory
     * depend on it and resolve lazily.
     */
    override val kodein by closestKodein()

    private val mira by instance<Mira>()
    /**
     * Scoped to this fragment and built through a factory that pulls its dependencies from this
     * fragment's kodein.
     */
    private val viewModel by viewModels<StickerConstructorViewModel> { KodeinViewModelFactory(kodein) }

    private lateinit var progressGlobal: View
    private lateinit var progressImage: View
    private lateinit var stickerImageView: ImageView
    private lateinit var editTextSticker: AutoSizeableEditText
    private lateinit var constructorTabsView: StickerConstructorTabsView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_sticker_constructor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressGlobal = view.findViewById(R.id.progressGlobal)
        progressImage = view.findViewById(R.id.progressImage)

        editTextSticker = view.findViewById(R.id.editTextSticker)
        stickerImageView = view.findViewById(R.id.stickerImageView)
        // Tapping the field logs a keyboard-open event and clears the placeholder, so the user
        // starts typing into an empty field.
        editTextSticker.setOnClickListener {
            mira.logEventStickerEditorKeyboardOpened(MiraStickerEditorSource.STICKER)
            if (isUserHasNotInputSomeText()) {
                editTextSticker.text?.clear()
            }
        }

        // Logs the typed text only when focus is lost and the field holds something other than the
        // placeholder.
        editTextSticker.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && isUserInputSomeText()) {
                mira.logEventStickerEditorStickerUpdated(MiraStickerEditorType.TEXT, editTextSticker.text.toString())
            }
        }

        view.findViewById<View>(R.id.fragment_sticker_constructor_cancel).setOnClickListener {
            viewModel.dismiss()
        }

        view.findViewById<View>(R.id.fragment_sticker_constructor_share_btn).setOnClickListener {
            viewModel.hideKeyboard(editTextSticker.windowToken)
            // Placeholder text is sent as an empty default so it never ends up in a shared
            // sticker.
            val stickerText = if (isUserInputSomeText()) editTextSticker.text.toString() else ""
            viewModel.shareSticker(
                stickerContainer = view.findViewById(R.id.containerSticker),
                autoSizeableEditText = editTextSticker,
                defaultText = stickerText
            )
        }

        // The placeholder is set before the text watcher is attached, so StickerTextWatcher does
        // not see this first text; the cursor goes after the last character.
        val startText = getString(R.string.tap_here_to_edit)
        editTextSticker.setText(SpannableStringBuilder(startText))
        editTextSticker.setSelection(startText.length)
        editTextSticker.addTextChangedListener(StickerTextWatcher(editTextSticker))

        constructorTabsView = view.findViewById(R.id.constructorTabsView)
        constructorTabsView.setListener(object : StickerConstructorTabsView.Listener {
            override fun onEditTextClick() {
                viewModel.showKeyboard(editTextSticker.windowToken)

                // Same placeholder check as isUserHasNotInputSomeText, done inline.
                if (editTextSticker.text.toString() == getString(R.string.tap_here_to_edit))
                    editTextSticker.text?.clear()
            }

            override fun onHideKeyboardRequest() {
                viewModel.hideKeyboard(editTextSticker.windowToken)
            }

            override fun onStickerClick(stickerIndex: Int) {
                viewModel.onStickerClick(stickerIndex)
            }

            override fun onEmotionClick(emotionIndex: Int) {
                viewModel.onEmotionClick(emotionIndex)
            }

            override fun onFaceClick(faceIndex: Int) {
                viewModel.onFaceClick(faceIndex)
            }
        })

        // Null sticker state is skipped, so setSticker runs only once a sticker with its text box
        // exists.
        viewModel
            .stickerWithTextBBoxStateFlow
            .filterNotNull()
            .collectLatestWhenResumed(viewLifecycleOwner, ::setSticker)

        viewModel.isStickerLoadingStateFlow.collectLatestWhenResumed(viewLifecycleOwner, ::setStickerLoading)
        viewModel.isDataLoadingStateFlow.collectLatestWhenResumed(viewLifecycleOwner, ::setIsDataLoading)

        // The list is drawn with the selected index read at the moment the list arrives; later
        // selection changes come through the separate selected-index flow below.
        viewModel
            .stickersSharedFlow
            .collectLatestWhenResumed(viewLifecycleOwner) { stickers ->
                constructorTabsView.setStickers(stickers, viewModel.selectedStickerIndexStateFlow.value)
            }

        viewModel
            .selectedStickerIndexStateFlow
            .collectLatestWhenResumed(viewLifecycleOwner, constructorTabsView::setSelectedStickerIndex)

        viewModel
            .facesSharedFlow
            .collectLatestWhenResumed(viewLifecycleOwner) { faces ->
                constructorTabsView.setFaces(faces, viewModel.selectedFaceIndexStateFlow.value)
            }

        viewModel
            .selectedFaceIndexStateFlow
            .collectLatestWhenResumed(viewLifecycleOwner, constructorTabsView::setSelectedFaceIndex)

        viewModel
            .emotionsSharedFlow
            .collectLatestWhenResumed(viewLifecycleOwner) { emotions ->
                constructorTabsView.setEmotions(emotions, viewModel.selectedEmotionIndexStateFlow.value)
            }

        viewModel
            .selectedEmotionIndexStateFlow
            .collectLatestWhenResumed(viewLifecycleOwner, constructorTabsView::setSelectedEmotionIndex)

        // One-shot events go through collectWhenResumed rather than the Latest variant used for
        // the state flows.
        viewModel
            .eventsFlow
            .collectWhenResumed(viewLifecycleOwner) { event ->
                when (event) {
                    Event.Dismiss -> dismiss()
                    is Event.ShareSticker -> shareSticker(event.sticker)
                    is Event.SetEditTextFocus -> setEditTextFocus(event.shouldRequest)
                }
            }

    }

    /**
     * The bounding box is given as fractions of the image view's size, so it is scaled by the
     * view's current pixel size. For example, with x = 0.1, width = 0.8 and a 500 px wide view,
     * the left margin is 50 and the width is 400. toInt truncates any fractional pixels.
     */
    private fun setEditTextPosition(bBox: TextBBox) {
        val x = bBox.x * stickerImageView.width
        val y = bBox.y * stickerImageView.height
        val width = (bBox.width * stickerImageView.width).toInt()
        val height = (bBox.height * stickerImageView.height).toInt()
        val editTextParam = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = x.toInt()
            topMargin = y.toInt()
        }
        editTextSticker.layoutParams = editTextParam
        editTextSticker.visibility = View.VISIBLE
    }

    private fun isUserInputSomeText() = !isUserHasNotInputSomeText()

    /**
     * True whenever the text matches the placeholder string, including when the user typed exactly
     * that text.
     */
    private fun isUserHasNotInputSomeText() = editTextSticker.text.toString() == getString(R.string.tap_here_to_edit)

    /**
     * Hides the keyboard before the fragment pauses, using the edit text's window token.
     */
    override fun onPause() {
        viewModel.hideKeyboard(editTextSticker.windowToken)
        super.onPause()
    }

    private fun setIsDataLoading(isDataLoading: Boolean) {
        progressGlobal.isVisible = isDataLoading
    }

    /**
     * Lets the view model decide whether the text field gains or drops focus.
     */
    private fun setEditTextFocus(shouldRequest: Boolean) {
        if (shouldRequest) {
            editTextSticker.requestFocus()
        } else {
            editTextSticker.clearFocus()
        }
    }

    /**
     * Requests focus on the text field, loads the sticker image, then colours and places the text
     * field using the sticker's emoji data.
     */
    private fun setSticker(stickerWithTextBBox: StickerWithTextBBox) {
        editTextSticker.requestFocus()

        Glide.with(stickerImageView)
            .load(stickerWithTextBBox.sticker)
            .apply(RequestOptions.fitCenterTransform())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Both callbacks return false, so Glide still does its normal handling of the
                    // target after the view model is told of the failure or success.
                    viewModel.onStickerLoadFailed(e)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    viewModel.onStickerLoaded()
                    return false
                }
            })
            .into(stickerImageView)


        // The text colour and text box both come from the emoji part of the state, not from the
        // loaded image.
        val textColor = stickerWithTextBBox.emoji.textColor
        editTextSticker.setTextColor(textColor)

        setEditTextPosition(stickerWithTextBBox.emoji.bbox)
    }

    /**
     * Builds the share result. The text is empty when only the placeholder is present, otherwise
     * it is the field's current contents.
     */
    private fun shareSticker(sticker: Sticker) {
        val stickerText = if (isUserHasNotInputSomeText()) "" else editTextSticker.text.toString()

        val data = Intent()
        data.putExtra(EXTRA_STICKER, sticker)
        data.putExtra(EXTRA_TEXT, stickerText)

        // Delivered straight to the parent fragment's onActivityResult; if there is no parent
        // fragment, nothing is sent.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, data)
    }

    private fun dismiss() {
        // Dismiss sends no data, only the result code.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    /**
     * isInvisible keeps the image view's layout space while loading. Its width and height stay
     * available, and setEditTextPosition scales by them.
     */
    private fun setStickerLoading(isLoading: Boolean) {
        stickerImageView.isInvisible = isLoading
        progressImage.isInvisible = !isLoading
    }

}
