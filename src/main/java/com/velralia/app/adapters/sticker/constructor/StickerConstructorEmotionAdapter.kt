/*
 * Lists a part's emotion stickers in a grid, each redrawn with the part's face, and spaces the
 * grid cells. setData stores the part and its stickers, refreshes the list and restores
 * selectedEmotionIndex. Selection changes from the base adapter reach listenerOnEmotionSelected
 * with the sticker at that position. Cells are squares of one fixed dimension, and
 * EmotionItemDecoration uses that dimension and the screen width to split the spare width into
 * gaps.
 */
package com.velralia.app.adapters.sticker.constructor

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.views.constructor.StickerConstructorFaceView
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.constructor.StickerConstructorPartEmotion
import java.lang.ref.WeakReference

class StickerConstructorEmotionAdapter constructor(
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder
) : SelectableViewAdapter<StickerConstructorEmotionAdapter.EmotionViewHolder>() {

    class EmotionViewHolder(
        val itemEmotionView: StickerConstructorFaceView
    ) : RecyclerView.ViewHolder(itemEmotionView)

    /**
     * Requires a GridLayoutManager, because the cast in getItemOffsets fails otherwise. Gaps come
     * from the full screen width rather than the RecyclerView's width.
     */
    class EmotionItemDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {

        private val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_padding_between_items)

        private val screenWidthInPx = context.resources.displayMetrics.widthPixels
        private val itemWidthInPx = context.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            // This is the index of the last row. For example, 7 items in 3 columns gives (7 - 1) /
            // 3 = 2.
            val totalSpanCount = (state.itemCount - 1) / spanCount

            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val columnPosition = childAdapterPosition % spanCount
            // Spare width is split into spanCount + 1 gaps. For example, a 1080 px screen with 3
            // columns of 300 px gives (1080 - 900) / 4 = 45.
            val gapBetweenElements = (screenWidthInPx - spanCount * itemWidthInPx) / (spanCount + 1)

            // With a gap of 45 and 3 columns, the insets (left, right) are 45 and 15 for column 0,
            // 30 and 30 for column 1, and 15 and 45 for column 2. Both outer edges get 45, and
            // each pair of neighbours also ends 15 + 30 = 45 apart. Integer division can drop a
            // pixel.
            val left = ((spanCount - columnPosition) * gapBetweenElements) / spanCount
            val right = ((columnPosition + 1) * gapBetweenElements) / spanCount

            outRect.left = left
            outRect.right = right

            // Every row gets top padding, and only the last row also gets bottom padding, so the
            // grid ends with the same margin.
            outRect.top = defaultPadding
            val totalRowCount = childAdapterPosition / spanCount
            val bottom = if (totalRowCount == totalSpanCount) defaultPadding else 0
            outRect.bottom = bottom
        }
    }

    /**
     * Set together with items in setData, so it is non-null whenever the grid has cells.
     */
    private var constructorPart: StickerConstructorPartEmotion? = null
    private var items: List<Sticker> = listOf()
    /**
     * The selection callback reaches the adapter only through this weak reference and does nothing
     * once it is cleared.
     */
    private val weakThis = WeakReference(this)

    init {
        setOnSelectionChangedListener { _, position ->
            val thisAdapter = weakThis.get()
            if (thisAdapter != null) {
                thisAdapter.listenerOnEmotionSelected?.invoke(
                    thisAdapter.items[position], position
                )
            }
        }
    }

    /**
     * The list is refreshed before the selection is set, so selectedEmotionIndex refers to the new
     * stickers.
     */
    fun setData(constructorPart: StickerConstructorPartEmotion) {
        this.constructorPart = constructorPart
        items = constructorPart.emotions

        notifyDataSetChanged()

        setSelectedPosition(constructorPart.selectedEmotionIndex, false)
    }

    var listenerOnEmotionSelected: ((emotion: Sticker, index: Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EmotionViewHolder {
        // This is the same dimension as itemWidthInPx in the decoration, so the gap arithmetic
        // matches the real cell width.
        val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

        val itemEmotionView = StickerConstructorFaceView(parent.context)

        val itemEmotionViewLayoutParams = ViewGroup.LayoutParams(
            size,
            size
        )

        itemEmotionView.layoutParams = itemEmotionViewLayoutParams

        return EmotionViewHolder(itemEmotionView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        holder.itemEmotionView.apply {
            val constructorPart = constructorPart
            if (constructorPart != null) {
                // Keeps each sticker's friend, emoji and locale but replaces its face with the
                // part's face.
                setFaceImageUrl(
                    stickerImageUrlBuilderFactory(
                        StickerData(
                            constructorPart.face,
                            items[position].faceFriend,
                            items[position].emoji,
                            items[position].locale
                        )
                    ).build()
                )
            }
        }
    }
}
