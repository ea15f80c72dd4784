package com.velralia.app.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.CategoriesWithStickersRecyclerViewAdapter.ItemViewType

/**
 * One page of the sticker pager: a grid over the adapter that all pages share, scrolled to the
 * header of its page. Scrolling into another page's section is reported to the listener.
 */
@SuppressLint("ViewConstructor")
class CategoriesWithStickersView(
    context: Context,
    private val listener: Listener,
    private val recyclerViewAdapter: CategoriesWithStickersRecyclerViewAdapter
) : FrameLayout(context) {

    interface Listener {
        fun onViewPagerItemScrolled(view: CategoriesWithStickersView, pageId: String)
    }

    /**
     * Pager position this view is bound to; set by the pager adapter.
     */
    var position: Int = RecyclerView.NO_POSITION

    private val gridLayoutSpanCount =
        recyclerViewAdapter.numberOfStickersInRow * CategoriesWithStickersRecyclerViewAdapter.NUMBER_OF_STICKERS_RECENT_IN_ROW

    private val gridLayoutManager = GridLayoutManager(context, gridLayoutSpanCount).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = when (recyclerViewAdapter.getItemViewTypeEnumSpanHack(position)) {
                ItemViewType.Sticker -> gridLayoutSpanCount / recyclerViewAdapter.numberOfStickersInRow
                ItemViewType.StickerRecent ->
                    gridLayoutSpanCount / CategoriesWithStickersRecyclerViewAdapter.NUMBER_OF_STICKERS_RECENT_IN_ROW
                else -> gridLayoutSpanCount
            }
        }
    }

    private val recyclerView = RecyclerView(context)

    private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy == 0) return

            // With the last item in sight its page is reported, so the last page can be reached
            // even when its header never gets to the top.
            val itemPosition = if (gridLayoutManager.findLastVisibleItemPosition() == recyclerViewAdapter.itemCount - 1) {
                gridLayoutManager.findLastVisibleItemPosition()
            } else {
                gridLayoutManager.findFirstVisibleItemPosition()
            }

            recyclerViewAdapter.getPageIdOfItemPosition(itemPosition)?.let { pageId ->
                listener.onViewPagerItemScrolled(this@CategoriesWithStickersView, pageId)
            }
        }
    }

    init {
        // ViewPager2 pages must fill the pager
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = recyclerViewAdapter
        recyclerView.addOnScrollListener(recyclerViewScrollListener)

        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Scrolls the grid to the header of the page, without reporting that scroll back.
     */
    fun setPageId(pageId: String) {
        recyclerViewAdapter.getPageHeaderPosition(pageId)?.let { position ->
            recyclerView.removeOnScrollListener(recyclerViewScrollListener)
            gridLayoutManager.scrollToPositionWithOffset(position, 0)
            recyclerView.addOnScrollListener(recyclerViewScrollListener)
        }
    }
}
