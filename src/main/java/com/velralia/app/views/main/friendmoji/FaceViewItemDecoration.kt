/*
 * Gives every item leftPadding on its left and gives the last item the same gap on its right as
 * well. With 5 items, position 4 gets (leftPadding, 0, leftPadding, 0), while positions 0 to 3 get
 * only the left inset.
 */
package com.velralia.app.views.main.friendmoji

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R

internal class FaceViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val leftPadding =
        context.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_face_list_item_left_padding)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.set(leftPadding, 0, leftPadding, 0)
        } else {
            outRect.set(leftPadding, 0, 0, 0)
        }
    }
}
