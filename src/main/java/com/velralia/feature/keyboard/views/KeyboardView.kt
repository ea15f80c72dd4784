/*
 * Builds a sticker keyboard panel: a paged sticker and emoji grid with a tab strip, a horizontal
 * hashtag suggestion row, and buttons to switch to the text keyboard, open search, or delete.
 * Adapter and button events are passed on to KeyboardViewListener, and section index 1 becomes the
 * isRecent flag. The selected page is saved to private preferences and restored during
 * construction when it is still in range. Tab selection and setHashtags use the same rule for the
 * suggestion row: it is hidden on the emoji tab, and on the friendmoji tab while hasFriendmoji is
 * false.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.google.android.material.tabs.TabLayout
import com.velralia.app.widgets.EmojisTabLayout
import com.velralia.app.widgets.MirrorViewPager
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.feature.emojisgrid.HashtagsRecyclerViewAdapter
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource

internal class KeyboardView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes) {

    // Host callbacks. isRecent is true only for stickers from section 1 of a pager page, and
    // source tells whether the action came from the grid or a hashtag.
    interface KeyboardViewListener {

        fun onShowTextKeyboard()

        fun onStickerShare(sticker: Sticker, isRecent: Boolean, position: Int, source: MiraKeyboardStickerSharedSource)

        fun onStickerLongClick(sticker: Sticker, isRecent: Boolean, position: Int, source: MiraKeyboardStickerSharedSource, touchPoint: Point?)

        fun onTabChanged(position: Int)

        fun onHashtagClick(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean, source: MiraKeyboardStickerSharedSource)

        fun onAddFriendmojiClicked()
    }

    companion object {

        /**
         * Starting value of tabPosition, which init replaces with the pager's current page.
         */
        val NO_POSITION = -1

        /**
         * These tab indices must match the adapter's page order, because the visibility rule and
         * the hashtag memoji check compare TabLayout positions against them.
         */
        val TAB_MEMOJI_POSITION = 0

        val TAB_FRIENDMOJI_POSITION = 1

        val TAB_EMOJI_POSITION = 2

        /**
         * Name of a private preferences file that holds only the last selected page index.
         */
        private const val SHARED_PREFERENCES_LATEST_TAB = "d14aa747-1735-49d5-bb24-23261c2918df"

        private const val KEY_LATEST_TAB_INDEX = "latest_tab_index"
    }

    var listener: KeyboardViewListener? = null

    var listenerEnableSearchMode: (() -> Unit)? = null

    // Updated on every tab selection and read by setHashtags for the visibility rule.
    var tabPosition: Int = NO_POSITION
        private set

    // Created before any KeyboardActionListener exists, which setKeyboardActionListener supplies
    // later.
    private val listenerDeleteKeyOnTouch = EmojiPalettesView.DeleteKeyOnTouchListener()

    private val sharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCES_LATEST_TAB, Context.MODE_PRIVATE)
    }

    private val viewEmojisViewPagerAdapter: EmojisViewPagerKeyboardAdapter
    private val viewEmojisViewPager: MirrorViewPager
    // Declared lateinit because the hashtag click listener that reads it is created before it is
    // assigned in init. Clicks cannot happen before init ends.
    private lateinit var viewEmojisTabLayout: EmojisTabLayout
    private val viewSuggestions: RecyclerView

    private val recyclerViewSuggestionsAdapter = HashtagsRecyclerViewAdapter()

    // Stays false until setHasFriendmoji(true), so until then the friendmoji tab hides
    // suggestions.
    private var hasFriendmoji: Boolean = false

    init {
        // Must run first, because every findViewById below depends on the inflated layout.
        inflate(context, R.layout.view_keyboard, this)

        viewEmojisViewPagerAdapter = EmojisViewPagerKeyboardAdapter(context)
        viewEmojisViewPagerAdapter.listener = object : EmojisViewPagerKeyboardAdapter.Listener {
            override fun onStickerShare(sticker: Sticker, section: Int, position: Int) {
                // Section 1 maps to isRecent true, and any other section, such as 0, maps to
                // false.
                listener?.onStickerShare(sticker, 1 == section, position, MiraKeyboardStickerSharedSource.GRID)
            }

            override fun onStickerLongClick(
                sticker: Sticker,
                section: Int,
                positionInSection: Int,
                touchPoint: Point,
                source: MiraKeyboardStickerSharedSource) {
                listener?.onStickerLongClick(sticker, 1 == section, positionInSection, source, touchPoint)
            }

            override fun onAddFriendmojiClicked() {
                listener?.onAddFriendmojiClicked()
            }
        }

        viewEmojisViewPager = findViewById(R.id.view_keyboard_emojis)
        viewEmojisViewPager.adapter = viewEmojisViewPagerAdapter
        viewEmojisViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Saves every page change, and the stored index is only read back during
                // construction.
                sharedPreferences.edit().putInt(KEY_LATEST_TAB_INDEX, position).apply()
            }
        })

        // Restore the last selected page if it is still in range
        val currentTabIndex = sharedPreferences.getInt(KEY_LATEST_TAB_INDEX, -1)
        // The default -1 means nothing was saved. A stored 2 with an adapter count of 2 is
        // ignored, so the pager stays on its default page.
        if (currentTabIndex > -1 && currentTabIndex < viewEmojisViewPagerAdapter.count) {
            viewEmojisViewPager.currentItem = currentTabIndex
        }

        viewSuggestions = findViewById(R.id.view_keyboard_emojis_tags_view)
        viewSuggestions.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        viewSuggestions.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(context))
        viewSuggestions.adapter = recyclerViewSuggestionsAdapter
        recyclerViewSuggestionsAdapter.listener = object : HashtagsRecyclerViewAdapter.Listener {
            override fun onHashtagClick(hashtag: Hashtag) {
                // On tab 0 the call passes memoji true and friendmoji false. Any other tab,
                // including the emoji tab, passes memoji false and friendmoji true.
                val isMemojiTab = viewEmojisTabLayout.selectedTabPosition == TAB_MEMOJI_POSITION
                listener?.onHashtagClick(hashtag, isMemojiTab, !isMemojiTab, MiraKeyboardStickerSharedSource.CATEGORY)
            }
        }

        // Read after the restore so it reflects the restored page. The tab listener added below is
        // not told about the tab that is already selected.
        this.tabPosition = viewEmojisViewPager.currentItem

        viewEmojisTabLayout = findViewById(R.id.view_keyboard_styles)
        // Tabs are created from the adapter here, so icons can only be applied after this call.
        viewEmojisTabLayout.setupWithViewPager(viewEmojisViewPager, true)
        viewEmojisTabLayout.setIconResIds(viewEmojisViewPagerAdapter.icons)
        viewEmojisTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 1 without friendmoji hides the row, tab 1 with friendmoji shows it, tab 2
                // hides it and tab 0 shows it. The hashtag count is not checked here, so switching
                // tabs can show the row with a single hashtag.
                viewSuggestions.visibility = if ((tab.position == TAB_FRIENDMOJI_POSITION && !hasFriendmoji) || tab.position == TAB_EMOJI_POSITION) View.GONE else View.VISIBLE
                tabPosition = tab.position
                listener?.onTabChanged(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        findViewById<View>(R.id.view_keyboard_switch_to_text)
            .setOnClickListener { listener?.onShowTextKeyboard() }

        findViewById<View>(R.id.view_keyboard_search)
            .setOnClickListener { listenerEnableSearchMode?.invoke() }

        // A touch listener is used rather than a click listener, so the delete key gets raw touch
        // events.
        findViewById<View>(R.id.view_keyboard_delete).setOnTouchListener(listenerDeleteKeyOnTouch)
    }

    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji
        // Suggestion visibility is not recomputed here, only on the next tab selection or
        // setHashtags call.
        viewEmojisViewPagerAdapter.setHasFriendmoji(hasFriendmoji)
    }

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersMemojiRecent(stickers)
    }

    fun setStickersMemoji(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersMemoji(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersFriendmojiRecent(stickers)
    }

    fun setStickersFriendmoji(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersFriendmoji(stickers)
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        recyclerViewSuggestionsAdapter.setHashtags(hashtags)
        // A list with zero or one hashtag hides the suggestion row. Two or more show it, unless
        // the selected tab hides suggestions.
        val isTabHidingSuggestions = (tabPosition == TAB_FRIENDMOJI_POSITION && !hasFriendmoji) || tabPosition == TAB_EMOJI_POSITION
        // Example: three hashtags on tab 0 show the row, but on tab 2 they leave it hidden.
        viewSuggestions.visibility = if (hashtags.size > 1 && !isTabHidingSuggestions) View.VISIBLE else View.GONE
    }

    // Both the grid adapter and the delete key need this listener before their input can reach the
    // keyboard.
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojisViewPagerAdapter.setKeyboardActionListener(listener)
        listenerDeleteKeyOnTouch.setKeyboardActionListener(listener)
    }

    fun setHasPremium(hasPremium: Boolean) {
        viewEmojisViewPagerAdapter.setHasPremium(hasPremium)
    }
}
