/*
 * Spaces the story strip horizontally. Every item gets the same left gap, and the last adapter
 * item also gets that gap on its right, so the row ends with matching space.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R

class StoryViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val leftPadding: Int = context.resources.getDimensionPixelSize(R.dimen.view_stories_item_left_padding)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 3 stories the adapter has 4 items, so lastItem is 3; an empty adapter gives -1.
        val lastItem = (parent.adapter?.itemCount ?: 0) - 1

        when (parent.getChildAdapterPosition(view)) {
            lastItem -> outRect.set(leftPadding, 0, leftPadding, 0)
            else -> outRect.set(leftPadding, 0, 0, 0)
        }
    }
}
