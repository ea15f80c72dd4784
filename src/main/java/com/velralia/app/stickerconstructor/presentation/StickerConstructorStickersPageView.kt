/*
 * Shows a page of stickers as a grid. The span count is computed once at construction, and the
 * grid's decoration pads the first row from the top. Data and selection pass straight to the
 * adapter. Sticker clicks come back through the page's own listener, which is read on every click,
 * so it can be set or replaced at any time.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.ConstructorItemsSizeUtils
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Sticker

class StickerConstructorStickersPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The listener is looked up on each click. Clicks that arrive while it is null are dropped.
     */
    private val adapterListener = object : StickerConstructorStickersAdapter.Listener {
        override fun onStickerClick(stickerIndex: Int) {
            listener?.onStickerClick(stickerIndex)
        }
    }

    private val adapter = StickerConstructorStickersAdapter(adapterListener)

    private val recyclerViewEmojis: RecyclerView

    var listener: Listener? = null

    init {
        inflate(context, R.layout.view_sticker_constructor_stickers_page, this)

        // The layout manager and the decoration both use this one span count, so the decoration's
        // first-row test matches the grid's columns.
        val spanCount = ConstructorItemsSizeUtils.calculateStickerItemSpanCount(context, true)

        recyclerViewEmojis = findViewById(R.id.view_constructor_page_emojis)
        recyclerViewEmojis.layoutManager = GridLayoutManager(context, spanCount)
        recyclerViewEmojis.addItemDecoration(ItemDecoration(context.resources, spanCount))
        recyclerViewEmojis.adapter = adapter
    }

    fun setData(stickers: List<Sticker>, selectedStickerIndex: Int) {
        adapter.setData(stickers, selectedStickerIndex)
        // The scroll runs after the diff has been dispatched, so the position refers to the new
        // list and brings the selected sticker into view.
        recyclerViewEmojis.scrollToPosition(selectedStickerIndex)
    }

    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        adapter.setSelectedStickerIndex(selectedStickerIndex)
    }

    private class ItemDecoration(
        resources: Resources,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {
        /**
         * The padding is read once from resources when the decoration is created.
         */
        private val gridTopPadding = resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_grid_top_padding)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // Integer division gives the row. With spanCount 4, positions 0 to 3 give row 0 and
            // get the top padding, while position 4 gives row 1.
            val isFirstRow = itemPosition / spanCount == 0

            if (isFirstRow) {
                // Only the top offset is set. Items outside the first row keep zero offsets.
                outRect.set(0, gridTopPadding, 0, 0)
            }
        }

    }

    /**
     * The page reuses the adapter's click interface, so one callback object can serve both.
     */
    interface Listener : StickerConstructorStickersAdapter.Listener
}
