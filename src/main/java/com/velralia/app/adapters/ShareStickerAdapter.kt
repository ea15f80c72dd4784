/*
 * Builds a share list where row 0 shows the sticker header, row 1 the emotion controls, and every
 * row from 2 on one ShareItem. The view type comes only from the position, and item rows subtract
 * the two fixed rows to index shareItems. setItems replaces the whole list, while setSticker
 * rebinds only position 0. Item clicks and the emotions view's events both go to the one Listener
 * given to the constructor.
 */
package com.velralia.app.adapters

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.views.main.share.ShareEmotionsView
import com.velralia.app.views.main.share.ShareHeaderView
import com.velralia.app.views.main.share.ShareItemView
import com.velralia.core.data.ShareItem
import com.velralia.core.data.Sticker

class ShareStickerAdapter(private var sticker: Sticker, private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_EMOTIONS = 1
        private const val VIEW_TYPE_ITEM = 2
    }

    interface Listener : ShareEmotionsView.Listener {
        fun onItemClick(shareItem: ShareItem, itemPosition: Int)
    }

    /**
     * Starts empty, so a new adapter shows just the header and emotions rows.
     */
    private var shareItems = listOf<ShareItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_HEADER -> HeaderViewHolder(ShareHeaderView(parent.context), listener)
        VIEW_TYPE_EMOTIONS -> EmotionsViewHolder(ShareEmotionsView(parent.context), listener)
        VIEW_TYPE_ITEM -> ItemViewHolder(ShareItemView(parent.context))
        else -> throw IllegalArgumentException("Wrong viewType: $viewType.")
    }

    // The header and the emotions row precede the share items
    override fun getItemCount() = shareItems.size + 2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> (holder as HeaderViewHolder).setEmoji(sticker)
            VIEW_TYPE_EMOTIONS -> {
                // Whether the emotions layout is shown depends on the current sticker's emoji,
                // read each time this row binds.
                val isEmotionChangeable = sticker.emoji.isEmotionChangeable
                (holder as EmotionsViewHolder).setVisibility(isEmotionChangeable)
            }
            VIEW_TYPE_ITEM -> {
                (holder as ItemViewHolder).let {
                    // Example: position 2 reads shareItems[0] and position 5 reads shareItems[3].
                    val shareItem = shareItems[position - 2]
                    it.setShareItem(shareItem)
                    it.itemView.setOnClickListener {
                        // Reports the index in shareItems, captured at bind time, not the adapter
                        // position.
                        listener.onItemClick(shareItem, position - 2)
                    }
                }
            }

        }
    }

    fun setItems(items: List<ShareItem>) {
        shareItems = items
        notifyDataSetChanged()
    }

    fun setSticker(sticker: Sticker) {
        // The comparison uses equals, so passing an equal sticker causes no rebind.
        if (this.sticker != sticker) {
            this.sticker = sticker
            notifyItemChanged(0)
        }
    }

    /**
     * Every position from 2 upward is an item row, which matches getItemCount adding 2 to the list
     * size.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_HEADER
        1 -> VIEW_TYPE_EMOTIONS
        else -> VIEW_TYPE_ITEM
    }

    class ItemViewHolder(private val view: ShareItemView) : RecyclerView.ViewHolder(view) {
        fun setShareItem(shareItem: ShareItem) {
            view.setShareItem(shareItem)
        }
    }

    class EmotionsViewHolder(private val view: ShareEmotionsView, private val listener: ShareEmotionsView.Listener) : RecyclerView.ViewHolder(view) {
        fun setVisibility(isEmotionChangeable: Boolean) {
            view.setEmotionLayoutVisibility(isEmotionChangeable)
            // The listener is assigned on every bind, so a recycled emotions view always carries
            // it.
            view.listener = listener
        }
    }

    class HeaderViewHolder(private val view: ShareHeaderView, private val listener: Listener) : RecyclerView.ViewHolder(view) {
        fun setEmoji(sticker: Sticker) {
            view.setEmoji(sticker)
        }
    }

    class RecyclerViewItemDecoration(private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Rows after the header get equal spacing above and below. The header at 0, and views
            // without an adapter position (NO_POSITION is -1), get none.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.set(0, verticalSpacing, 0, verticalSpacing)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }
}
