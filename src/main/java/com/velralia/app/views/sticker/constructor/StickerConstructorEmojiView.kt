/*
 * An emoji grid cell that inflates its layout, loads its image through Glide from either a URL or
 * a Sticker, and mirrors its selected state onto the image. The nested ItemDecoration spaces cells
 * of a GridLayoutManager so that the free screen width is split into equal gaps, with the outer
 * edges included.
 */
package com.velralia.app.views.sticker.constructor

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp

class StickerConstructorEmojiView : FrameLayout {

    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        constructor()
    }

    private lateinit var viewImage: ImageView
    private lateinit var viewProgressBar: View
    private lateinit var viewSelected: View
    private lateinit var viewContainer: FrameLayout

    private fun constructor() {
        inflate(context, R.layout.view_sticker_constructor_emoji_item, this)

        viewImage = findViewById(R.id.view_constructor_sticker_emoji_item_image)
        viewProgressBar = findViewById(R.id.view_constructor_sticker_emoji_progress)
        viewSelected = findViewById(R.id.view_constructor_sticker_emoji_selected)
        viewContainer = findViewById(R.id.view_constructor_sticker_emoji_item_container)
    }

    /**
     * super keeps this view's own selected flag, and the image is also marked activated so
     * drawables keyed on that state follow the selection.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        viewImage.isActivated = selected
    }

    fun setImageBitmapUrl(imageUrl: String) {
        GlideApp.with(viewImage)
                .load(imageUrl)
                .into(viewImage)
    }

    /**
     * The Sticker object itself goes to Glide, so how it is fetched depends on the loaders the
     * app's Glide setup registers.
     */
    fun setStikcer(sticker: Sticker) {
        GlideApp.with(viewImage)
                .load(sticker)
                .into(viewImage)
    }

    class StickerConstructorEmojiItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_padding_between_items)

        private val screenWidthInPx = context.resources.displayMetrics.widthPixels
        private val itemWidthInPx = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_item_background_size)

        // Spreads the free horizontal space evenly around the grid columns; the last row also gets bottom padding
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemSpanCount = (parent.layoutManager as GridLayoutManager).spanCount
            // Ceiling division: 10 items in 4 columns gives (10 + 3) / 4 = 3 rows.
            val itemRowCount = (state.itemCount + itemSpanCount - 1) / itemSpanCount

            val itemIndex = parent.getChildAdapterPosition(view)
            val itemColumnIndex = itemIndex % itemSpanCount
            val itemRowIndex = itemIndex / itemSpanCount

            // Free width is split into spanCount + 1 gaps; for example, a screen of 1080, items of
            // 200 and 4 columns give (1080 - 800) / 5 = 56.
            val horizontalEmptySpace = (screenWidthInPx - itemWidthInPx * itemSpanCount) / (itemSpanCount + 1)
            // Column 0 gets left 56 and right 14, and column 1 gets left 42, so every neighbouring
            // pair adds up to one 56 gap.
            val horizontalMarginLeft = horizontalEmptySpace * (itemSpanCount - itemColumnIndex) / itemSpanCount
            val horizontalMarginRight = horizontalEmptySpace * ((itemColumnIndex + 1)) / itemSpanCount
            val verticalMarginTop = defaultPadding
            // In the 10-item example only items 8 and 9 sit in row 2 = 3 - 1 and get bottom
            // padding.
            val verticalMarginBottom = if (itemRowIndex == itemRowCount - 1) defaultPadding else 0

            outRect.left = horizontalMarginLeft
            outRect.right = horizontalMarginRight
            outRect.top = verticalMarginTop
            outRect.bottom = verticalMarginBottom
        }
    }
}
