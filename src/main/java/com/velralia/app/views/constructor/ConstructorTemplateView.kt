/*
 * One template cell, built like the color cell: an image loaded with Glide, a progress indicator
 * shown by setLoading, and an overlay tied to the View selected state. The nested
 * TemplateViewItemDecoration spaces grid items so the outer margins and the gaps between columns
 * come out equal. It gives every item top padding and only the last row bottom padding.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.glide.GlideApp

class ConstructorTemplateView : FrameLayout {

    private lateinit var viewImage: ImageView
    private lateinit var viewProgressBar: View
    private lateinit var viewSelected: View

    /**
     * View displaying template
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * View displaying template
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * View displaying template
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        FrameLayout.inflate(context, R.layout.view_constructor_template, this)

        viewImage = findViewById(R.id.view_constructor_template_image)
        viewProgressBar = findViewById(R.id.view_constructor_template_progress)
        viewSelected = findViewById(R.id.view_constructor_template_selected)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        if (selected) {
            viewSelected.visibility = View.VISIBLE
        } else {
            viewSelected.visibility = View.GONE
        }
    }

    fun setImageBitmapUrl(imageUrl: String) {
        GlideApp.with(viewImage)
                .load(imageUrl)
                .into(viewImage)
    }

    fun setLoading(isLoading: Boolean) {
        viewProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Provides item decoration for [ConstructorTemplatePageView] template items
     */
    class TemplateViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        /**
         * Vertical gap in pixels, applied above each item and below the last row.
         */
        private val defaultPadding =
                context.resources.getDimensionPixelSize(R.dimen.view_constructor_tabs_part_template_padding_between_items)
        /**
         * Spacing is computed from the full display width, not the RecyclerView's own width, so
         * the math holds only when the list spans the screen.
         */
        private val screenWidthInPx = context.resources.displayMetrics.widthPixels
        private val itemWidthInPx = context.resources.getDimensionPixelSize(R.dimen.view_constructor_template_background_size)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager = parent.layoutManager as GridLayoutManager
            val spanCount = layoutManager.spanCount
            // Index of the last row. With 7 items and 3 spans it is 2, so only position 6 (row 2)
            // gets bottom padding below; with 6 items it is 1 (positions 3-5).
            val rowCount = (state.itemCount - 1) / spanCount

            val position = parent.getChildAdapterPosition(view)
            val column = position % spanCount

            // Free width split into spanCount + 1 equal gaps. With a 1080 px screen, 300 px items
            // and 3 spans it is (1080 - 900) / 4 = 45. Integer division drops any remainder.
            val horizontalSpacing = (screenWidthInPx - itemWidthInPx * spanCount) / (spanCount + 1)

            // Each item takes part of the gap on each side, so that neighbours add up to one full
            // gap. With 45 and 3 spans, column 0 gets 45 left and 15 right, column 1 gets 30 and
            // 30, and column 2 gets 15 and 45. Every edge and every gap between columns is then
            // 45.
            val left = horizontalSpacing * (spanCount - column) / (spanCount)
            val right = horizontalSpacing * (column + 1) / (spanCount)

            outRect.left = left
            outRect.right = right
            outRect.top = defaultPadding
            outRect.bottom = when {
                (position / spanCount == rowCount) -> defaultPadding
                else -> 0
            }
        }
    }
}
