/*
 * A frame that inflates a layout holding a RecyclerView and shows stickers in a grid through a
 * StickersAdapter. Every constructor calls setUp, which reads the row count, builds the adapter
 * and the grid manager, inflates the layout and then wires them to the recycler. The public
 * setters pass lists, selection, flags and click listeners straight to the adapter, so this view
 * keeps no sticker data of its own. Dragging the list calls listenerOnShouldHideKeyboard.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.StickersAdapter
import com.velralia.core.data.Sticker

class EmojisView : FrameLayout {

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: StickersAdapter
    private lateinit var recyclerLayoutManager: GridLayoutManager

    /**
     * Number of grid columns; setUp overwrites this default with the styled attribute or the
     * constructor argument.
     */
    private var stickersInRow: Int = 3

    /**
     * Called each time the user starts dragging the list; while null, dragging does nothing extra.
     */
    var listenerOnShouldHideKeyboard: (() -> Unit)? = null

    /**
     * With no attrs, the styled lookup falls back to stickersInRow, so passing 4 gives a
     * four-column grid.
     */
    constructor(context: Context, stickersInRow: Int, isKeyboard: Boolean = false) : super(context) {
        setUp(context, stickersInRow, isKeyboard, null, 0)
    }

    /**
     * Views inflated from XML start at 3 columns unless the attribute sets another count.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp(context, 3, false, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUp(context, 3, false, attrs, defStyleAttr)
    }

    private fun setUp(
            context: Context,
            stickersInRowDefault: Int,
            isKeyboard: Boolean,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) {
        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EmojisView,
                defStyleAttr, 0
        ).apply {
            // First attribute of the EmojisView styleable holds the number of stickers per row
            stickersInRow = getInt(0, stickersInRowDefault)
            // The value is copied out first, because the TypedArray must not be read after
            // recycle.
            recycle()
        }

        // isKeyboard is used only here, as an argument to the adapter.
        recyclerViewAdapter = StickersAdapter(isKeyboard)

        // The span lookup lets view type 0 fill a whole row and type 1 fill one cell; with 3 per
        // row, a type 0 item sits alone while three type 1 items share a row. Any other type
        // throws.
        recyclerLayoutManager = GridLayoutManager(context, stickersInRow).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (val viewType = recyclerViewAdapter.getItemViewType(position)) {
                        0 -> stickersInRow
                        1 -> 1
                        else -> throw IllegalArgumentException("Wrong item view type $viewType.")
                    }
                }
            }
        }

        // The layout must be attached to this frame before findViewById below can find the
        // recycler.
        inflate(context, R.layout.view_emojis, this)

        recyclerView = findViewById<RecyclerView>(R.id.view_emojis_recycler_view).also {
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Only the start of a drag triggers the listener; settling after a fling and
                    // going idle do not.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        listenerOnShouldHideKeyboard?.invoke()
                    }
                }
            })
            it.adapter = recyclerViewAdapter
            it.layoutManager = recyclerLayoutManager
        }
    }

    /**
     * Every setter relies on setUp having created the adapter, which each constructor does before
     * returning.
     */
    fun setStickersRecent(stickers: List<Sticker>) {
        recyclerViewAdapter.stickersRecent = stickers
    }

    fun setStickersAll(stickers: List<Sticker>) {
        recyclerViewAdapter.stickersAll = stickers
    }

    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        recyclerViewAdapter.selectedStickerIds = selectedStickerIds
    }

    fun setShouldDisplaySectionHeaders(shouldDisplaySectionHeaders: Boolean) {
        recyclerViewAdapter.shouldDisplaySectionHeaders = shouldDisplaySectionHeaders
    }

    fun setListenerOnStickerClick(l: (Int, Int, Point, Sticker) -> Unit) {
        recyclerViewAdapter.listenerOnStickerClick = l
    }

    fun setListenerOnStickerLongClick(l: (Int, Int, Point, Sticker) -> Unit) {
        recyclerViewAdapter.listenerOnStickerLongClick = l
    }

    fun setHasSubscription(hasSubscription: Boolean) {
        recyclerViewAdapter.hasSubscription = hasSubscription
    }

}
