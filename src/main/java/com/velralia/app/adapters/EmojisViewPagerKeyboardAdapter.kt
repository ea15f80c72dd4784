/*
 * Builds a fixed three-page ViewPager: page 0 is a sticker grid for memoji, page 1 is a friendmoji
 * sticker grid inside a FrameLayout that can stack an onboarding view over it, and page 2 is the
 * keyboard's emoji palette, inflated lazily with the KeyboardSwitcher theme context. Each page
 * view is created once and reused, so instantiateItem only attaches it and destroyItem only
 * detaches it. Sticker taps, long presses and the onboarding add button are all forwarded to the
 * single `listener`. setPrimaryItem starts the emoji palette when page 2 becomes primary and stops
 * it for any other page.
 */
package com.velralia.app.adapters

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.viewpager.widget.PagerAdapter

import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.velralia.app.R
import com.velralia.app.data.repositories.KeyboardIconsRepository
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.core.data.Sticker

import java.lang.ref.WeakReference

class EmojisViewPagerKeyboardAdapter(context: Context): PagerAdapter() {

    /**
     * Inflated on first access, which can come from setPrimaryItem on any page (it calls
     * stopEmojiPalettes), from instantiateItem(2) or from setKeyboardActionListener. The theme
     * context is read from KeyboardSwitcher at that moment.
     */
    private val viewEmojiPalettes: EmojiPalettesView by lazy {
        val keyboardSwitcher = KeyboardSwitcher.getInstance()

        LayoutInflater.from(keyboardSwitcher.themeContext).inflate(
            R.layout.emoji_palettes_embedded_view,
            null
        ) as EmojiPalettesView
    }

    /**
     * The click lambdas read `listener` when the event fires, so a listener set after construction
     * still receives events. A tap drops the touch point and a long press passes it on.
     */
    private val emojisViewMemoji: EmojisView = EmojisView(context, 3, true).apply {
        setShouldDisplaySectionHeaders(true)

        setListenerOnStickerClick { section, position, _, sticker ->
            listener?.onStickerShare(sticker, section, position)
        }

        setListenerOnStickerLongClick { section, position, touchPoint, sticker ->
            listener?.onStickerLongClick(sticker, section, position, touchPoint)
        }
    }

    /**
     * Held weakly and read only in setHasFriendmoji; if the context is gone by then, no onboarding
     * view is added.
     */
    private val weakContext = WeakReference(context)

    private val emojisViewFriendmoji: EmojisView = EmojisView(context, 3, true).apply {
        setShouldDisplaySectionHeaders(true)

        setListenerOnStickerClick { section, position, _, sticker ->
            listener?.onStickerShare(sticker, section, position)
        }

        setListenerOnStickerLongClick { section, position, touchPoint, sticker ->
            listener?.onStickerLongClick(sticker, section, position, touchPoint)
        }
    }

    /**
     * Non-null only while the onboarding view sits in the friendmoji container.
     */
    private var emojisViewFriendmojiOnboarding: View? = null

    /**
     * FrameLayout draws later children on top, so an onboarding view added afterwards covers the
     * grid at full size.
     */
    private val emojisViewFriendmojiContainer = FrameLayout(context).apply {
        addView(emojisViewFriendmoji, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    var listener: Listener? = null

    private var previousPrimaryItem: Int = -1

    /**
     * Inflated without a parent. The add button looks up `listener` at click time.
     */
    private fun createFriendmojiOnboarding(context: Context): View {
        return LayoutInflater
            .from(context)
            .inflate(R.layout.view_onboarding_keyboard_friendmoji, null)
            .apply {
                val viewAdd = findViewById<ImageButton>(R.id.view_onboarding_keyboard_friendmoji_add)

                viewAdd.setOnClickListener {
                    listener?.onAddFriendmojiClicked()
                }
            }
    }

    /**
     * Each page is a single instance, so it must have been removed by destroyItem before it is
     * added again, because Android rejects adding a view that already has a parent. Pages 0 and 1
     * go in at index 0; page 2 is appended.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (position) {
            0 -> {
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                container.addView(emojisViewMemoji, 0, layoutParams)
                emojisViewMemoji
            }
            1 -> {
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                container.addView(emojisViewFriendmojiContainer, 0, layoutParams)
                emojisViewFriendmojiContainer
            }
            2 -> {
                container.addView(viewEmojiPalettes)
                viewEmojiPalettes
            }
            else -> throw IllegalArgumentException("Wrong item index: $position.")
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only detaches the view. The adapter keeps its reference, so stickers already set survive
        // until the page is instantiated again.
        container.removeView(obj as View)
    }

    /**
     * Identity check works because instantiateItem returns the page view itself.
     */
    override fun isViewFromObject(view: View, `object`: Any) = (view === `object`)

    /**
     * ViewPager can call this again for the same position, so start or stop may run several times
     * in a row. Settings are re-read from KeyboardSwitcher on each start.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        if (position != 2) {
            viewEmojiPalettes.stopEmojiPalettes()
        } else {
            val keyboardSwitcher = com.android.inputmethod.keyboard.KeyboardSwitcher.getInstance()
            viewEmojiPalettes.setHardwareAcceleratedDrawingEnabled(keyboardSwitcher.isHardwareAcceleratedDrawingEnabled)
            viewEmojiPalettes.startEmojiPalettes(
                keyboardSwitcher.emojiPalettesSwitchToAlphaLabel,
                keyboardSwitcher.emojiPalettesKeyVisualAtributes,
                keyboardSwitcher.emojiPalettesKeyboardIcons
            )
        }

        previousPrimaryItem = position
    }

    /**
     * Must match the cases in instantiateItem; any other position throws.
     */
    override fun getCount(): Int {
        return 3
    }

    fun getIcons(): List<Int> = KeyboardIconsRepository.ICON_DRAWABLE_IDS

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        emojisViewMemoji.setStickersRecent(stickers)
    }

    fun setStickersMemoji(stickers: List<Sticker>) {
        emojisViewMemoji.setStickersAll(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        emojisViewFriendmoji.setStickersRecent(stickers)
    }

    fun setStickersFriendmoji(stickers: List<Sticker>) {
        emojisViewFriendmoji.setStickersAll(stickers)
    }

    /**
     * Example: false with no onboarding present inflates one and stacks it over the grid; false
     * again does nothing; true removes it and clears the field; true again only clears an
     * already-null field.
     */
    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        if (!hasFriendmoji && emojisViewFriendmojiOnboarding == null) {
            weakContext.get()?.let {
                val view = createFriendmojiOnboarding(it)

                emojisViewFriendmojiOnboarding = view
                emojisViewFriendmojiContainer.addView(view, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
            }
        } else if (hasFriendmoji) {
            emojisViewFriendmojiOnboarding?.let {
                emojisViewFriendmojiContainer.removeView(it)
            }

            this.emojisViewFriendmojiOnboarding = null
        }
    }

    /**
     * Touching viewEmojiPalettes here forces its lazy inflation if it has not happened yet.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojiPalettes.setKeyboardActionListener(listener)
    }

    /**
     * section and position are the values the EmojisView reported for the sticker.
     */
    interface Listener {
        fun onAddFriendmojiClicked()
        fun onStickerShare(localizedSticker: Sticker, section: Int, position: Int)
        fun onStickerLongClick(localizedSticker: Sticker, section: Int, position: Int, touchPoint: Point)
    }
}
