/*
 * Runs a sticker editing screen where a sticker image loaded from a file has an editable text box
 * laid over it, with tabs below for choosing emotion, face and sticker. User actions go to
 * StickerConstructorViewModel, and its LiveData and event channel drive the view back. Sticker
 * data places the text box and loads the image, loading flags toggle the progress views, and
 * events dismiss, share or move focus. Outcomes reach the parent fragment through onActivityResult
 * with parentRequestCode and one of the result codes below. The placeholder string
 * tap_here_to_edit marks "no user text", checked by exact string equality throughout.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velralia.app.R
import com.velralia.app.views.AutoSizeableEditText
import com.velralia.app.views.sticker.constructor.StickerConstructorTabsView
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import com.velralia.core.glide.GlideOptions
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.mira.Mira
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerEditorType
import java.io.File
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

/**
 * The view fields are bound in onViewCreated, so nothing that reads them, including onPause, may
 * run before the view exists.
 */
class StickerConstructorFragment : MirrorFragment(), KodeinAware {
    companion object {
        /**
         * Keys for the Intent extras sent with RESULT_CODE_SHARE. RESULT_CODE_DISMISS carries no
         * Intent.
         */
        const val EXTRA_STICKER = "sticker"
        const val EXTRA_TEXT = "text"
        const val STICKER_PART_INDEX = 0
        const val EMOTION_PART_INDEX = 1
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_SHARE = 2

        fun newInstance() = StickerConstructorFragment()
    }

    override val kodein by kodein()

    /**
     * The ViewModel is scoped to this fragment and built by the Kodein-backed factory from the
     * fragment's own kodein.
     */
    private val viewModel by viewModels<StickerConstructorViewModel> { KodeinViewModelFactory(kodein) }
    private val mira by instance<Mira>()

    private lateinit var editTextSticker: AutoSizeableEditText
    private lateinit var stickerImageView: ImageView
    private lateinit var constructorTabsView: StickerConstructorTabsView
    private lateinit var progressGlobal: View
    private lateinit var progressImage: View
    private lateinit var allowedSymbolCountText: TextView

    /**
     * Resolved lazily because resources need an attached context, and read once after that.
     */
    private val maxTextLength by lazy { resources.getInteger(R.integer.sticker_constructor_text_max_length) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sticker_constructor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editTextSticker = view.findViewById(R.id.editTextSticker)
        stickerImageView = view.findViewById(R.id.stickerImageView)
        constructorTabsView = view.findViewById(R.id.constructorTabsView)
        progressGlobal = view.findViewById(R.id.progressGlobal)
        progressImage = view.findViewById(R.id.progressImage)
        allowedSymbolCountText = view.findViewById(R.id.allowedSymbolCountText)
        val containerSticker = view.findViewById<View>(R.id.containerSticker)

        // The keyboard is hidden before sharing. A still-showing placeholder is sent as an empty
        // share text rather than the placeholder wording.
        view.findViewById<View>(R.id.fragment_sticker_constructor_share_btn).setOnClickListener {
            viewModel.hideKeyboard(editTextSticker.windowToken)

            viewModel.shareSticker(
                view = containerSticker,
                editText = editTextSticker,
                shareText = if (isUserInputSomeText()) editTextSticker.text.toString() else ""
            )
        }

        view.findViewById<View>(R.id.fragment_sticker_constructor_cancel).setOnClickListener {
            viewModel.dismiss()
        }

        // The placeholder is real text in the field, and the cursor goes after it. It is set
        // before the TextWatcher is added, so the counter does not count it.
        editTextSticker.text = SpannableStringBuilder(getString(R.string.tap_here_to_edit))
        editTextSticker.setSelection(getString(R.string.tap_here_to_edit).length)

        // The first tap on the field clears the placeholder so typing starts empty. Later taps
        // keep whatever the user wrote. The keyboard-opened event is logged on every tap.
        editTextSticker.setOnClickListener {
            mira.logEventStickerEditorKeyboardOpened(MiraStickerEditorSource.STICKER)

            if (isUserHasNotInputSomeText()) {
                editTextSticker.text?.clear()
            }
        }

        // Logs a text update each time focus is lost while real text is present, even if the text
        // did not change since the last log.
        editTextSticker.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !isUserHasNotInputSomeText()) {
                mira.logEventStickerEditorStickerUpdated(
                    type = MiraStickerEditorType.TEXT,
                    value = editTextSticker.text.toString()
                )
            }
        }
        editTextSticker.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            // Updates the counter from the current length, for example 12 characters with a limit
            // of 40 shows "12/40". The layout pass and redraw let the auto-sizing field re-measure
            // for the new text.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.toString()?.length ?: 0
                allowedSymbolCountText.text = "${ length }/${ maxTextLength }"
                editTextSticker.requestLayout()
                editTextSticker.invalidate()
            }
        })
        // Starts the counter at zero, since the placeholder was set before the watcher existed.
        allowedSymbolCountText.text = "0/${ maxTextLength }"

        // The edit action in the tabs view shows the keyboard and clears the placeholder with the
        // same equality check as isUserHasNotInputSomeText.
        constructorTabsView.setListenerEditTextClicked {
            viewModel.showKeyboard(editTextSticker.windowToken)

            if (editTextSticker.text.toString() == getString(R.string.tap_here_to_edit)) {
                editTextSticker.text?.clear()
            }
        }
        constructorTabsView.setListenerEmotionChanged(object : StickerConstructorTabsView.OnEmotionChangedListener {
            override fun onEmotionChanged(tabId: String, emotion: Sticker) {
                viewModel.selectEmotion(emotion)
            }
        })
        constructorTabsView.setListenerFaceChanged(object : StickerConstructorTabsView.OnFaceChangedListener{
            override fun onFaceChanged(tabId: String, face: Face, faceIndex: Int) {
                viewModel.selectFace(face, faceIndex)
            }
        })
        constructorTabsView.setListenerStickerChanged(object : StickerConstructorTabsView.OnEmojiChangedListener{
            override fun onEmojiChanged(tabId: String, emoji: CustomEmojisResponse.Emoji) {
                viewModel.selectSticker(emoji)
            }
        })
        constructorTabsView.listenerOnHideKeyboardRequest = {
            viewModel.hideKeyboard(editTextSticker.windowToken)
        }

        // All observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and attach again on the next onViewCreated.
        viewModel.stickerDataLive.observe(viewLifecycleOwner) {
            setSticker(
                sticker = it.sticker,
                fileSticker = it.fileSticker
            )
        }
        viewModel.constructorPartsLive.observe(viewLifecycleOwner) {
            setConstructorParts(
                constructorParts = it
            )
        }
        viewModel.isStickerLoadingLive.observe(viewLifecycleOwner) {
            setStickerLoading(it)
        }
        viewModel.isDataLoadingLive.observe(viewLifecycleOwner) {
            setIsDataLoading(it)
        }

        // One-off events from the ViewModel are consumed here for the lifetime of the view.
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) {
            when (it) {
                is StickerConstructorViewModel.Event.Dismiss -> dismiss()
                is StickerConstructorViewModel.Event.ShareSticker -> shareSticker(it.sticker)
                is StickerConstructorViewModel.Event.SetEditTextFocus -> setEditTextFocus(it.shouldRequest)
            }
        }
    }

    /**
     * The text box coordinates are fractions of the image view's current size. For an image 500
     * wide, x = 0.1 and width = 0.333 give leftMargin 50 and width 166, since toInt truncates
     * 166.5.
     */
    private fun setEditTextPosition(
        textBox: ConstructorEmoji.TextBox
    ) {
        val x = textBox.x * stickerImageView.width
        val y = textBox.y * stickerImageView.height

        val width = (textBox.width * stickerImageView.width).toInt()
        val height = (textBox.height * stickerImageView.height).toInt()

        val layoutParams = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = x.toInt()
            topMargin = y.toInt()
        }
        editTextSticker.layoutParams = layoutParams
    }

    private fun isUserInputSomeText(): Boolean = !isUserHasNotInputSomeText()

    /**
     * Exact comparison, so text a user types that equals the placeholder is also treated as no
     * input.
     */
    private fun isUserHasNotInputSomeText(): Boolean =
        editTextSticker.text.toString() == getString(R.string.tap_here_to_edit)

    /**
     * Hides the keyboard before the fragment pauses so it does not stay open over the next screen.
     */
    override fun onPause() {
        viewModel.hideKeyboard(editTextSticker.windowToken)

        super.onPause()
    }

    private fun setIsDataLoading(
        isDataLoading: Boolean
    ) {
        progressGlobal.visibility = if (isDataLoading) View.VISIBLE else View.GONE
    }

    private fun setEditTextFocus(
        shouldRequest: Boolean
    ) {
        if (shouldRequest) {
            editTextSticker.requestFocus()
        } else {
            editTextSticker.clearFocus()
        }
    }

    private fun setConstructorParts(
        constructorParts: List<ConstructorPart>
    ) {
        constructorTabsView.setConstructorParts(constructorParts)
    }

    /**
     * Shows the counter, focuses the field and starts loading the image. Text colour and text box
     * position are applied at once, without waiting for the load to finish.
     */
    private fun setSticker(
        sticker: ConstructorEmoji,
        fileSticker: File
    ) {
        allowedSymbolCountText.visibility = View.VISIBLE
        editTextSticker.requestFocus()

        // The image is scaled with fitCenter. Load success or failure is reported to the
        // ViewModel, which in the shown code is the only route to ending the loading state.
        GlideApp.with(stickerImageView)
            .load(fileSticker)
            .apply(GlideOptions.fitCenterTransform())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    viewModel.onStickerLoadFailed(e)

                    // Returning false lets Glide continue its normal handling of the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    viewModel.onStickerLoaded()
                    return false
                }
            })
            .into(stickerImageView)

        editTextSticker.setTextColor(sticker.textColor)

        setEditTextPosition(sticker.textBox)
    }

    private fun shareSticker(
        sticker: Sticker
    ) {
        // Uses the same placeholder rule as the share button, so a placeholder still in the field
        // is sent as an empty string.
        val text = if (isUserHasNotInputSomeText()) "" else editTextSticker.text.toString()

        val intent = Intent().apply {
            putExtra(EXTRA_STICKER, sticker)
            putExtra(EXTRA_TEXT, text)
        }
        // The result goes straight to the parent's onActivityResult. With no parent fragment
        // nothing is delivered.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, intent)
    }

    private fun dismiss() {
        // Dismissal sends RESULT_CODE_DISMISS with no data Intent.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    private fun setStickerLoading(isLoading: Boolean) {
        // INVISIBLE rather than GONE keeps the image view's layout size, which the text box
        // position is computed from.
        stickerImageView.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        progressImage.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }
}
