/*
 * Hosts the sticker keyboard and decides, on each start of input, which panel to show. onStart
 * picks one of three outcomes. If the profile does not allow moving to the main screen, it shows a
 * create-memoji prompt. If the target package cannot receive PNG images, it shows an
 * unsupported-app panel. Otherwise it uses the KeyboardView, wired so its callbacks reach
 * listener. Sticker, hashtag and friendmoji data pass straight through to KeyboardView. onFinish
 * must run before another onStart has any effect.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.velralia.app.R
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraKeyboardStickerSharedSource
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class KeyboardInputView : FrameLayout, KodeinAware {

    override val kodein: Kodein by kodein()

    private val profileStorage: ProfileStorage by instance()

    /**
     * Adds the one permanent child at index 0. The same layout params are used later for every
     * overlay panel and hint, so they all share the fixed keyboard_input_view_height.
     */
    constructor(context: Context, subjectLocale: BehaviorSubject<Locale>) : super(context) {
        val height = context.resources.getDimensionPixelSize(R.dimen.keyboard_input_view_height)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)

        viewKeyboard = KeyboardView(context, subjectLocale)
        addView(viewKeyboard, lp)

        viewsHeight = height
        viewsLayoutParams = lp
    }

    private val viewKeyboard: KeyboardView

    private val viewsHeight: Int
    private val viewsLayoutParams: LayoutParams

    var listener: KeyboardInputViewListener? = null
    private var listenerKeyboardAction: KeyboardActionListener? = null

    var listenerEnableSearchMode: (() -> Unit)? = null

    /**
     * Set by onStart and cleared only by onFinish, so repeated onStart calls in between do
     * nothing.
     */
    private var isStarted: Boolean = false
    private var packageName: String? = null

    /**
     * A copy of the last value passed to setHasFriendmoji; the friendmoji long-tap hint is shown
     * only when it is true.
     */
    private var hasFriendmoji = false

    fun onStart(info: EditorInfo, inputConnection: InputConnection?) {
        if(isStarted) {
            return
        }
        isStarted = true
        packageName = info.packageName

        // Child 0 is always viewKeyboard, so removing the rest drops any panel left from the
        // previous start and keeps panels from stacking.
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }

        val isUnsupportedApplication =
            !isPackageCouldReceiveImage(context, info.packageName)
        val isErrorOccurred = !profileStorage.isAllowedMoveToMainScreen()

        // The error case wins: when it holds, the unsupported-app check is ignored and only the
        // create-memoji prompt goes on top of the keyboard.
        if (isErrorOccurred) {
            val keyboardCreateMeMojiView = KeyboardCreateMeMojiView(context)
            keyboardCreateMeMojiView.listener = object : KeyboardCreateMeMojiView.Listener {
                override fun onShowTextKeyboard() {
                    listener?.onShowTextKeyboard()
                }

                override fun onKeyboardSwitch() {
                    listener?.onSwitchKeyboard()
                }
            }
            addView(keyboardCreateMeMojiView, viewsLayoutParams)
        }

        if (!isErrorOccurred && isUnsupportedApplication) {
            val keyboardUnsupportedApplicationView = KeyboardUnsupportedApplicationView(context)
            keyboardUnsupportedApplicationView.listener =
                object : KeyboardUnsupportedApplicationView.Listener {
                    override fun onShowTextKeyboard() {
                        listener?.onShowTextKeyboard()
                    }
                }
            // The action listener is passed on only if setKeyboardActionListener was called before
            // this start; a later call reaches only viewKeyboard.
            listenerKeyboardAction?.let { listenerKeyboardAction ->
                keyboardUnsupportedApplicationView.setKeyboardActionListener(listenerKeyboardAction)
            }
            addView(keyboardUnsupportedApplicationView, viewsLayoutParams)
        }

        if (!isErrorOccurred && !isUnsupportedApplication) {
            viewKeyboard.listenerEnableSearchMode = {
                listenerEnableSearchMode?.invoke()
            }
            viewKeyboard.listener = object : KeyboardView.KeyboardViewListener {
                override fun onShowTextKeyboard() {
                    listener?.onShowTextKeyboard()
                }

                override fun onTabChanged(position: Int) {
                    showOnboardingLongtapIfRequired(position)
                }

                override fun onAddFriendmojiClicked() {
                    listener?.onAddFriendmojiClicked()
                }
            }
            viewKeyboard.onStart(info, inputConnection)

            // Handles the tab already selected at start; later tab changes arrive through
            // onTabChanged.
            showOnboardingLongtapIfRequired(viewKeyboard.tabPosition)
        }
    }

    /**
     * Adds a one-time hint over KeyboardView for the memoji or friendmoji tab. The profile flag is
     * set before the hint is added, so each hint appears at most once across starts. Tapping the
     * hint removes it. Any other position, including NO_POSITION, adds nothing.
     */
    private fun showOnboardingLongtapIfRequired(position: Int) {
        if (position == KeyboardView.NO_POSITION) {
            return
        }

        if (position == KeyboardView.TAB_MEMOJI_POSITION
            && !profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce
        ) {
            profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce = true
            val viewToShow =
                LayoutInflater.from(context).inflate(R.layout.view_onboarding_keyboard_longtap_memoji, null)
            viewToShow.setOnClickListener {
                viewKeyboard.removeView(viewToShow)
            }
            viewKeyboard.addView(viewToShow, viewsLayoutParams)
        } else if (
            position == KeyboardView.TAB_FRIENDMOJI_POSITION
            && !profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce
            && hasFriendmoji
        ) {
            profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce = true
            val viewToShow =
                LayoutInflater.from(context).inflate(R.layout.view_onboarding_keyboard_longtap_friendmoji, null)
            viewToShow.setOnClickListener {
                viewKeyboard.removeView(viewToShow)
            }
            viewKeyboard.addView(viewToShow, viewsLayoutParams)
        }
    }

    /**
     * Only clears the start guard; any panel added on top stays until the next onStart removes it.
     */
    fun onFinish() {
        isStarted = false
    }

    fun searchAndNavigateToSuggestion(query: String) {
        // The query is searched as text and opens the stickers of both memoji and friendmoji.
        viewKeyboard.searchAndNavigateToHashtag(
            query = query,
            hashtag = null,
            shouldDisplayMemoji = true,
            shouldDisplayFriendmoji = true,
            source = MiraKeyboardStickerSharedSource.SEARCH_STRING,
        )
    }

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        viewKeyboard.setStickersMemojiRecent(stickers)
    }

    fun setStickersMemoji(stickers: List<Sticker>) {
        viewKeyboard.setStickersMemoji(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) = viewKeyboard.setStickersFriendmojiRecent(stickers)

    fun setStickersFriendmoji(stickers: List<Sticker>) = viewKeyboard.setStickersFriendmoji(stickers)

    /**
     * Also kept locally so the friendmoji hint check does not need to query KeyboardView.
     */
    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji
        viewKeyboard.setHasFriendmoji(hasFriendmoji)
    }

    fun setHashtags(hashtags: List<Hashtag>) = viewKeyboard.setHashtags(hashtags)

    fun dispose() {
        viewKeyboard.dispose()
    }

    interface KeyboardInputViewListener {

        fun onShowTextKeyboard()

        fun onSwitchKeyboard()

        fun onAddFriendmojiClicked()
    }

    /**
     * Also kept so that onStart can give it to an unsupported-app panel created later.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        listenerKeyboardAction = listener
        viewKeyboard.setKeyboardActionListener(listener)

    }

    companion object {
        // Whether the app being typed in takes images, set by MirrorIME on each onStartInputView
        var isCurrentPackageCouldReceiveImage = false

        /**
         * Checks whether the package has an activity that accepts a PNG image via ACTION_SEND.
         */
        fun isPackageCouldReceiveImage(context: Context, packageName: String): Boolean {
            // Lists every activity that handles ACTION_SEND with type image/png, and returns true
            // only if one of them belongs to packageName. For example, a messaging package with no
            // PNG share target gives false, and onStart then shows the unsupported-app panel.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/png"
            val resInfos = context.packageManager.queryIntentActivities(intent, 0)
            return resInfos.any { resInfo ->
                packageName == resInfo.activityInfo?.packageName
            }
        }
    }

}
