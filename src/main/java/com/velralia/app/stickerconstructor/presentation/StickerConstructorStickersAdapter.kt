/*
 * Shows a list of stickers and tracks one selected index. setData wraps the stickers as items and
 * diffs them against the current list, then stores the new state and dispatches the changes. Items
 * are matched by emoji id, and their contents compare by equality and by selection.
 * setSelectedStickerIndex refreshes only the previously selected row and the newly selected one.
 * Clicks go from each holder to the shared Listener with the holder's current position.
 */
package com.velralia.app.stickerconstructor.presentation

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.data.Sticker

class StickerConstructorStickersAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<StickerConstructorStickersAdapter.ViewHolder>() {
    /**
     * The page and the adapter share the holder's click callback through this type.
     */
    interface Listener : ViewHolder.Sticker.Listener

    private var items: List<Item> = emptyList()
    /**
     * A value of -1 means nothing is selected. Any other value is compared with each position at
     * bind time.
     */
    private var selectedStickerIndex: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.Sticker(
            StickerConstructorStickerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            },
            listener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The when is exhaustive over one enum value, so every holder arrives here as a Sticker
        // holder.
        when (getItemViewTypeEnum(position)) {
            ItemViewType.Sticker -> (holder as ViewHolder.Sticker).bind(
                items[position] as Item.Sticker,
                position == selectedStickerIndex
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The enum ordinal serves as the int view type. onCreateViewHolder ignores it and always
     * builds a sticker holder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType = items[position].itemViewType

    fun setData(stickers: List<Sticker>, selectedStickerIndex: Int) {
        val newItems = stickers.map { sticker -> Item.Sticker(sticker) }
        // The diff runs synchronously and reads the old list and old index. For that reason it
        // must be built before both fields are overwritten below.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(
            itemsOld = items,
            selectedItemIndexOld = this.selectedStickerIndex,
            itemsNew = newItems,
            selectedItemIndexNew = selectedStickerIndex
        ))

        // The new state is stored before dispatch, so the rebinds that dispatch triggers read the
        // new list and the new index.
        items = newItems
        this.selectedStickerIndex = selectedStickerIndex

        diffResult.dispatchUpdatesTo(this)
    }

    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        val previousSelectedStickerIndex = this.selectedStickerIndex

        this.selectedStickerIndex = selectedStickerIndex

        // Moving the selection from 2 to 5 refreshes rows 2 and 5. Moving it from -1 to 3
        // refreshes only row 3. Any non-negative index must be a valid position.
        if (previousSelectedStickerIndex != -1) {
            notifyItemChanged(previousSelectedStickerIndex)
        }

        if (selectedStickerIndex != -1) {
            notifyItemChanged(selectedStickerIndex)
        }
    }

    enum class ItemViewType {
        Sticker
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val selectedItemIndexOld: Int,
        private val itemsNew: List<Item>,
        private val selectedItemIndexNew: Int
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return itemsOld.size
        }

        override fun getNewListSize(): Int {
            return itemsNew.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            if (oldItem.itemViewType != newItem.itemViewType) {
                return false
            }

            return when (oldItem.itemViewType) {
                ItemViewType.Sticker -> {
                    oldItem as Item.Sticker
                    newItem as Item.Sticker
                    // Identity is the sticker's emoji id, so DiffUtil treats stickers with the
                    // same id as one item that may have moved.
                    oldItem.sticker.emoji.id == newItem.sticker.emoji.id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            // Selection counts as content. Say the selection moves from 1 to 2 while the data
            // stays equal: rows 1 and 2 still differ in their selected flag, so both are rebound
            // and their strokes update.
            return oldItem == newItem
                    && (oldItemPosition == selectedItemIndexOld) == (newItemPosition == selectedItemIndexNew)
        }
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Sticker(
            val itemEmojiView: StickerConstructorStickerView,
            private val listener: Listener
        ) : ViewHolder(itemEmojiView) {
            interface Listener {
                fun onStickerClick(stickerIndex: Int)
            }

            init {
                // The position is read when the click happens, not at bind time. Moves dispatched
                // by the diff therefore don't leave a stale index.
                itemEmojiView.setOnClickListener { listener.onStickerClick(absoluteAdapterPosition) }
            }

            fun bind(item: Item.Sticker, isSelected: Boolean) {
                itemEmojiView.setSticker(item.sticker)
                itemEmojiView.isSelected = isSelected
            }
        }
    }

    /**
     * Each subclass fixes its view type here, which the diff and the adapter both read.
     */
    sealed class Item(val itemViewType: ItemViewType) {
        data class Sticker(val sticker: com.velralia.core.data.Sticker) : Item(ItemViewType.Sticker)
    }
}
