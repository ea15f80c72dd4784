/*
 * A view that shows a grid of stickers under a toolbar with a header, a back button, a horizontal
 * row of hashtag suggestions and a placeholder shown when there are no stickers. The init block
 * inflates the layout, binds the child views and routes back, sticker-click and long-click events
 * to one Listener. Each sticker event carries a recent flag, taken from the grid's section type,
 * and the share source most recently set with setSharedSource. setListener must run before any
 * back or sticker tap, because the listener field is lateinit.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.widgets.EmojisView
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.feature.emojisgrid.HashtagsRecyclerViewAdapter
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource

class KeyboardStickersWithToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Extends the hashtag adapter's listener, so one object gets back, sticker and
     * hashtag-suggestion events; setListener hands it to the adapter too.
     */
    interface Listener : HashtagsRecyclerViewAdapter.Listener {
        fun onBackClick()
        fun onStickerShare(sticker: Sticker, isRecent: Boolean, positionInSection: Int, source: MiraKeyboardStickerSharedSource)
        fun onStickerLongClick(sticker: Sticker, isRecent: Boolean, positionInSection: Int, source: MiraKeyboardStickerSharedSource, touchPoint: Point)
    }

    private val recyclerViewSuggestionsAdapter: HashtagsRecyclerViewAdapter = HashtagsRecyclerViewAdapter()

    /**
     * Read only when a click happens; a back or sticker tap before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: Listener

    private val textViewHeader: TextView
    private val textViewBackground: View
    private val viewBackButton: View
    private val viewStickers: EmojisView
    private val viewNoResult: View
    private val imageViewNoResult: ImageView
    private val viewDivider: View
    private val viewSuggestions: RecyclerView

    /**
     * Attached to every share and long-click callback; stays SEARCH_STRING until setSharedSource
     * changes it.
     */
    private var source: MiraKeyboardStickerSharedSource = MiraKeyboardStickerSharedSource.SEARCH_STRING

    init {
        inflate(context, R.layout.view_keyboard_emojis_view_with_toolbar, this)
        textViewHeader = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_header)
        textViewBackground = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_text_background)

        viewBackButton = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_back_button)
        viewBackButton.setOnClickListener { listener.onBackClick() }
        viewNoResult = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_no_result_view)
        imageViewNoResult = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_imageview_no_result)


        viewDivider = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_tags_divider)

        viewSuggestions = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_tags_view)
        // Suggestions scroll sideways in a single row, in normal (not reversed) order.
        viewSuggestions.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        viewSuggestions.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(context))
        viewSuggestions.adapter = recyclerViewSuggestionsAdapter

        viewStickers = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_emojis_view)
        viewStickers.setListenerOnStickerClick { sectionType, position, touchPoint, item ->
            // Section type 1 holds the recently used stickers
            val isRecent = 1 == sectionType
            listener.onStickerShare(item, isRecent, position, source)
        }
        viewStickers.setListenerOnStickerLongClick { sectionType, position, touchPoint, item ->
            val isRecent = 1 == sectionType
            // Unlike the plain click, the long click forwards the touch point, so the listener can
            // place UI at the finger.
            listener.onStickerLongClick(item, isRecent, position, source, touchPoint)
        }
    }

    fun setStickers(sticker: List<Sticker>) {
        viewStickers.setStickersAll(sticker)

        // An empty list shows the no-result view over the grid, for example zero stickers gives
        // VISIBLE, and three give GONE.
        viewNoResult.visibility = if (sticker.isNotEmpty()) View.GONE else View.VISIBLE
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        recyclerViewSuggestionsAdapter.setHashtags(hashtags)

        // The row appears only with two or more hashtags: size 1 gives false, hiding both the row
        // and its divider.
        setSuggestionVisibility(hashtags.size > 1)
    }

    fun setListener(listener: Listener) {
        this.listener = listener

        recyclerViewSuggestionsAdapter.setListener(listener)
    }

    fun setHashtag(hashtag: Hashtag) {
        textViewHeader.text = hashtag.name
        // hashtag.color is used directly as a color int for the header's background.
        textViewBackground.setBackgroundColor(hashtag.color)
    }

    fun setStickerNoResults(sticker: Sticker) {
        // Glide loads the given sticker into the no-result image; dontAnimate shows it without a
        // fade transition.
        Glide
            .with(context)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResult)
    }

    fun setSuggestionVisibility(visible: Boolean) {
        // Suggestions and divider always switch together, so no divider is left without a row
        // beneath it.
        viewSuggestions.visibility = if (visible) View.VISIBLE else View.GONE
        viewDivider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTextHeader(query: String?) {
        // A null query returns early and keeps whatever header text is already set, for example
        // the name from setHashtag.
        query ?: return

        textViewHeader.text = query
    }

    fun setSharedSource(source: MiraKeyboardStickerSharedSource) {
        // Only later taps use the new source; events already sent keep the old one.
        this.source = source
    }
}
