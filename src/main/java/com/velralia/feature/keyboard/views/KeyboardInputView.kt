/*
 * Hosts the sticker keyboard for an input method and decides, on each start, which content covers
 * it. A KeyboardView is added as the first child at construction. On the first onStart after
 * onFinish, one of three cases is chosen. Either a create-face view or an unsupported-application
 * view is placed on top, or the keyboard's callbacks are wired to forward to the listener, adding
 * editor data. Data setters pass through to the keyboard view, while the friendmoji and onboarding
 * flags are also kept here to decide whether a long-tap onboarding layer appears when a tab is
 * selected.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource
import timber.log.Timber

class KeyboardInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The view reports user actions through these callbacks. Every call goes through listener?.,
     * so events are dropped while no listener is set, and the listener may be assigned after
     * onStart.
     */
    interface KeyboardInputViewListener {
        fun onSwitchKeyboard()

        fun onEnableSearchMode()

        fun onShowTextKeyboard()

        fun onKeyboardOnboardingLongtapMemojiDisplayed()

        fun onKeyboardOnboardingLongtapFriendmojiDisplayed()

        fun onStickerShare(
            sticker: Sticker,
            isRecent: Boolean,
            position: Int,
            inputConnection: InputConnection?,
            editorInfo: EditorInfo?,
            source: MiraKeyboardStickerSharedSource
        )

        fun onStickerLongClick(
            sticker: Sticker,
            packageName: String?,
            isRecent: Boolean,
            positionInSection: Int,
            source: MiraKeyboardStickerSharedSource,
            touchPoint: Point
        )

        fun onHashtagClick(
            hashtag: Hashtag,
            shouldDisplayMemoji: Boolean,
            shouldDisplayFriendmoji: Boolean,
            source: MiraKeyboardStickerSharedSource
        )

        fun onAddFriendmojiClicked()

        fun onCreateMemojiTapped()
    }

    /**
     * The height is read once at construction. The same layout params object is reused for the
     * keyboard view and every overlay added in onStart, so all of them are full width and this
     * fixed height.
     */
    private val viewsHeight =
        context.resources.getDimensionPixelSize(R.dimen.keyboard_input_view_height)
    private val viewsLayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewsHeight)

    var listener: KeyboardInputViewListener? = null

    /**
     * Guards the rebuild in onStart. It is set by the first call and cleared only by onFinish.
     * Repeated onStart calls in between only refresh the editor data and onboarding flags.
     */
    private var isStarted: Boolean = false

    /**
     * Replaced on every onStart, including calls that skip the rebuild.
     */
    private var _inputConnection: InputConnection? = null
    private var _editorInfo: EditorInfo? = null

    val editorInfo: EditorInfo?
        get() = _editorInfo

    val inputConnection: InputConnection?
        get() = _inputConnection

    /**
     * Set only during a rebuild, from the editor's package.
     */
    private var packageName: String? = null

    /**
     * Defaults to true, so no onboarding shows until onStart passes false. onStart overwrites both
     * flags on every call. The caller must therefore record the Displayed callbacks to keep an
     * overlay from reappearing at the next start.
     */
    private var isKeyboardOnboardingLongtapMemojiDisplayedOnce: Boolean = true
    private var isKeyboardOnboardingLongtapFriendmojiDisplayedOnce: Boolean = true

    private val viewKeyboard: KeyboardView

    private var listenerKeyboardAction: KeyboardActionListener? = null

    private var hasFriendmoji: Boolean = false

    /**
     * The keyboard view must stay child 0, because onStart removes every child from index 1
     * onward.
     */
    init {
        viewKeyboard = KeyboardView(context)
            .also { addView(it, viewsLayoutParams) }
    }

    fun onStart(
        editorInfo: EditorInfo?,
        inputConnection: InputConnection?,
        isAllowedMoveToMainScreen: Boolean,
        isKeyboardOnboardingLongtapMemojiDisplayedOnce: Boolean,
        isKeyboardOnboardingLongtapFriendmojiDisplayedOnce: Boolean
    ) {
        _editorInfo = editorInfo
        _inputConnection = inputConnection

        this.isKeyboardOnboardingLongtapMemojiDisplayedOnce = isKeyboardOnboardingLongtapMemojiDisplayedOnce
        this.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce =
            isKeyboardOnboardingLongtapFriendmojiDisplayedOnce

        // Overlays are rebuilt only once per start/finish cycle.
        if (!isStarted) {
            isStarted = true

            packageName = editorInfo?.packageName

            // Keep only the keyboard view, drop overlays from a previous start
            if (childCount > 1) {
                removeViews(1, childCount - 1)
            }

            // Checked once per rebuild; the result is not cached between starts.
            val isPackageCouldReceiveImage = isPackageCouldReceiveImage(context, packageName)

            // Exactly one of the three branches runs. Disallowed gives the create-face view.
            // Allowed but unable to receive images gives the unsupported view. Allowed and able
            // gives the wired keyboard. In the first two cases the keyboard view stays underneath
            // as child 0.
            if (!isAllowedMoveToMainScreen) {
                KeyboardCreateFaceView(context).apply {
                    setListener(object : KeyboardCreateFaceView.Listener {
                        override fun onKeyboardSwitch() {
                            this@KeyboardInputView.listener?.onSwitchKeyboard()
                        }

                        override fun onShowTextKeyboard() {
                            this@KeyboardInputView.listener?.onShowTextKeyboard()
                        }

                        override fun onCreateMemojiTapped() {
                            this@KeyboardInputView.listener?.onCreateMemojiTapped()
                        }
                    })

                    this@KeyboardInputView.addView(this, viewsLayoutParams)
                }
            }

            if (isAllowedMoveToMainScreen && !isPackageCouldReceiveImage) {
                KeyboardUnsupportedApplicationView(context).apply {
                    setListener(object : KeyboardUnsupportedApplicationView.Listener {
                        override fun onShowTextKeyboard() {
                            this@KeyboardInputView.listener?.onShowTextKeyboard()
                        }
                    })

                    // The unsupported view only gets a keyboard action listener if one was set
                    // before this start.
                    this@KeyboardInputView.listenerKeyboardAction?.let { setKeyboardActionListener(it) }

                    this@KeyboardInputView.addView(this, viewsLayoutParams)
                }
            }

            if (isAllowedMoveToMainScreen && isPackageCouldReceiveImage) {
                // The keyboard's listeners are registered only when images can be sent to the
                // editor's app.
                viewKeyboard.setListenerEnableSearchMode {
                    listener?.onEnableSearchMode()
                }

                viewKeyboard.setListener(object : KeyboardView.KeyboardViewListener {
                    override fun onShowTextKeyboard() {
                        listener?.onShowTextKeyboard()
                    }

                    override fun onTabChanged(position: Int) {
                        showOnboardingLongtapIfRequired(position)
                    }

                    override fun onAddFriendmojiClicked() {
                        listener?.onAddFriendmojiClicked()
                    }

                    // The editorInfo and inputConnection used below are onStart's parameters
                    // captured when this object was created, not the properties updated by later
                    // onStart calls.
                    override fun onStickerShare(
                        sticker: Sticker,
                        isRecent: Boolean,
                        position: Int,
                        source: MiraKeyboardStickerSharedSource
                    ) {
                        listener?.onStickerShare(
                            sticker,
                            isRecent,
                            position,
                            inputConnection,
                            editorInfo,
                            source
                        )
                    }

                    override fun onStickerLongClick(
                        sticker: Sticker,
                        isRecent: Boolean,
                        position: Int,
                        source: MiraKeyboardStickerSharedSource,
                        touchPoint: Point
                    ) {
                        // The package name comes from the captured editorInfo parameter and is
                        // null if that parameter was null.
                        listener?.onStickerLongClick(
                            sticker,
                            editorInfo?.packageName,
                            isRecent,
                            position,
                            source,
                            touchPoint
                        )
                    }

                    override fun onHashtagClick(
                        hashtag: Hashtag,
                        shouldDisplayMemoji: Boolean,
                        shouldDisplayFriendmoji: Boolean,
                        source: MiraKeyboardStickerSharedSource
                    ) {
                        listener?.onHashtagClick(
                            hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji, source
                        )
                    }
                })

                // Checks the tab already selected so onboarding can show without waiting for a tab
                // change.
                showOnboardingLongtapIfRequired(viewKeyboard.tabPosition)
            }
        }
    }

    /**
     * Memoji is checked first and returns after showing its overlay. Friendmoji additionally
     * requires hasFriendmoji. Example: for TAB_MEMOJI_POSITION with the memoji flag false, the
     * flag becomes true, the listener is notified and the overlay is added. A second call for the
     * same tab does nothing. NO_POSITION shows nothing.
     */
    private fun showOnboardingLongtapIfRequired(tabPosition: Int) {
        if (tabPosition != KeyboardView.NO_POSITION) {
            if (tabPosition == KeyboardView.TAB_MEMOJI_POSITION &&
                !isKeyboardOnboardingLongtapMemojiDisplayedOnce
            ) {
                isKeyboardOnboardingLongtapMemojiDisplayedOnce = true
                listener?.onKeyboardOnboardingLongtapMemojiDisplayed()

                // Inflated without a parent, so its size comes from viewsLayoutParams when added.
                // A tap removes the overlay from the keyboard view.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.view_onboarding_keyboard_longtap_memoji, null)
                    .apply {
                        setOnClickListener {
                            viewKeyboard.removeView(this)
                        }
                    }

                viewKeyboard.addView(view, viewsLayoutParams)
                return
            }

            if (tabPosition == KeyboardView.TAB_FRIENDMOJI_POSITION &&
                !isKeyboardOnboardingLongtapFriendmojiDisplayedOnce &&
                hasFriendmoji
            ) {
                isKeyboardOnboardingLongtapFriendmojiDisplayedOnce = true
                listener?.onKeyboardOnboardingLongtapFriendmojiDisplayed()

                val view = LayoutInflater.from(context)
                    .inflate(R.layout.view_onboarding_keyboard_longtap_friendmoji, null)
                    .apply {
                        setOnClickListener {
                            viewKeyboard.removeView(this)
                        }
                    }

                viewKeyboard.addView(view, viewsLayoutParams)
            }
        }
    }

    /**
     * Only clears the start flag. Overlays and listeners stay in place until the next onStart
     * rebuilds them.
     */
    fun onFinish() {
        isStarted = false
    }

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        viewKeyboard.setStickersMemojiRecent(stickers)
    }

    fun setStickersMemoji(stickers: List<Sticker>) {
        viewKeyboard.setStickersMemoji(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        viewKeyboard.setStickersFriendmojiRecent(stickers)
    }

    fun setStickersFriendmoji(stickers: List<Sticker>) {
        viewKeyboard.setStickersFriendmoji(stickers)
    }

    /**
     * Kept locally as well, because friendmoji onboarding is shown only when this is true.
     */
    fun setHasFriendmojis(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji

        viewKeyboard.setHasFriendmoji(hasFriendmoji)
    }

    fun setCategories(hashtags: List<Hashtag>) {
        viewKeyboard.setHashtags(hashtags)
    }

    /**
     * Stored so that an unsupported-application view created in a later rebuild also receives it.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        listenerKeyboardAction = listener

        viewKeyboard.setKeyboardActionListener(listener)
    }

    fun setHasPremium(hasPremium: Boolean) {
        viewKeyboard.setHasPremium(hasPremium)
    }

    /**
     * The panel is added inside the keyboard view at match-parent size, covering its content. The
     * caller keeps the returned instance to pass to removeFaceSelector.
     */
    fun addFaceSelector(): KeyboardFaceSelectorContainerView = KeyboardFaceSelectorContainerView(
        context
    ).also {
        viewKeyboard.addView(
            it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
    }

    fun removeFaceSelector(view: KeyboardFaceSelectorContainerView) {
        viewKeyboard.removeView(view)
    }

    /**
     * Same pattern as the face selector. The returned view is what removeStickersWithToolbarView
     * expects.
     */
    fun addStickersWithToolbarView(): KeyboardStickersWithToolbarView =
        KeyboardStickersWithToolbarView(context).also {
            viewKeyboard.addView(
                it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
        }

    fun removeStickersWithToolbarView(view: KeyboardStickersWithToolbarView) {
        viewKeyboard.removeView(view)
    }

    companion object {

        /**
         * Wraps the cause so the log entry carries its own exception type.
         */
        private class IsPackageCouldReceiveImageException(cause: Throwable) : Exception(cause)

        // True if the package has an activity that accepts shared PNG images
        fun isPackageCouldReceiveImage(context: Context, packageName: String?): Boolean = try {
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
            }

            context.packageManager
                .queryIntentActivities(sendIntent, 0)
                .any { it.activityInfo?.packageName == packageName }
        } catch (e: Throwable) {
            Timber.e(IsPackageCouldReceiveImageException(e))

            false
        }
    }
}
