/*
 * A white frame filled by a horizontal RecyclerView, whose adapter the caller supplies through
 * setAdapter. A private item decoration adds padding above and below every item and around the two
 * ends of the strip, plus a gap to the right of every item except the last.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R

class FabFaceSelectorView(context: Context) : FrameLayout(context) {

    private val recyclerView: RecyclerView

    init {
        setBackgroundColor(Color.WHITE)

        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ItemDecoration(context))
        }

        addView(
                recyclerView,
                LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        )
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        recyclerView.adapter = adapter
    }

    /**
     * Offsets are worked out from each child's adapter position and the adapter's current item
     * count.
     */
    private class ItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val horizontalSpacingBetweenItems =
                context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_list_item_padding)

        private val padding =
                context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_list_item_margin)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val count = parent.adapter?.itemCount ?: 0

            // With no adapter or no items, outRect is left unchanged.
            if (count == 0) {
                return
            }

            val position = parent.getChildAdapterPosition(view)

            // For 3 items, item 0 gets padding on the left and the gap on the right, item 1 gets 0
            // left and the gap, and item 2 gets 0 left and padding on the right. A single item
            // matches position 0 first, so its right side gets the gap. NO_POSITION (-1) falls
            // into the else branch.
            when (position) {
                0 -> outRect.set(padding, padding, horizontalSpacingBetweenItems, padding)
                count - 1 -> outRect.set(0, padding, padding, padding)
                else -> outRect.set(0, padding, horizontalSpacingBetweenItems, padding)
            }
        }

    }

}
