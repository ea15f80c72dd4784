/*
 * Shows category icons as fixed-size ImageViews and keeps track of one selected row. Categories
 * arrive through setCategories, which wraps each one as an item and applies a DiffUtil diff so
 * that only changed rows are rebound. A tap on a holder goes to an inner listener. That listener
 * first moves the selection, which rebinds the old and new rows, and then passes the id and
 * position to the outer Listener. Selection is stored as a position only, so setCategories leaves
 * it where it is when the list changes.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

internal class CharacterConstructorCategoriesAdapter(private val listener: Listener)
    : RecyclerView.Adapter<CharacterConstructorCategoriesAdapter.ViewHolder>() {

    interface Listener {
        fun onCategoryClick(categoryId: String, position: Int)
    }

    /**
     * Each item carries its view type. getItemViewType turns that type into its ordinal, and
     * onCreateViewHolder maps the ordinal back to the enum.
     */
    sealed class Item(val viewType: ItemViewType) {

        /**
         * Data class equality rests on the wrapped category, so areContentsTheSame compares whole
         * categories with their own equals, not just the id and icon.
         */
        data class Category(private val data: CharacterConstructorViewModel.Category) : Item(ItemViewType.CATEGORY) {
            val id = data.id
            val iconResId = data.iconResId
        }
    }

    enum class ItemViewType {
        CATEGORY
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Category(
            val listener: Listener,
            val viewImage: ImageView
        ) : ViewHolder(viewImage) {
            /**
             * bind must set this before the click listener reads it.
             */
            private lateinit var item: Item.Category

            init {
                // The listener is attached once per holder and reads the item from the latest
                // bind, so a recycled holder reports its current id and position.
                viewImage.setOnClickListener { listener.onCategoryClick(item.id, absoluteAdapterPosition) }
            }

            fun bind(item: Item.Category, isSelected: Boolean) {
                this.item = item
                viewImage.setImageResource(item.iconResId)
                viewImage.isSelected = isSelected
            }

            interface Listener {
                fun onCategoryClick(categoryId: String, position: Int)
            }
        }
    }

    private var items: List<Item> = emptyList()

    /**
     * NO_POSITION means nothing is selected. onBindViewHolder highlights only the row whose
     * position equals this value.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    private val listenerCategoryClick = object : ViewHolder.Category.Listener {
        override fun onCategoryClick(categoryId: String, position: Int) {
            setSelectedPosition(position)
            listener.onCategoryClick(categoryId, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view type int is the ordinal from getItemViewType, so indexing values() returns the
        // same enum.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.CATEGORY -> {
                // Set icon size
                val iconSizeDimen = parent.resources
                    .getDimensionPixelSize(R.dimen.character_constructor_category_icon_size)

                ViewHolder.Category(
                    listenerCategoryClick,
                    ImageView(parent.context).apply {
                        // Makes a square icon whose side comes from a dimension resource, with
                        // RecyclerView.LayoutParams because the view goes directly into the list.
                        layoutParams = RecyclerView.LayoutParams(iconSizeDimen, iconSizeDimen)
                    }
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (items[position].viewType) {
            ItemViewType.CATEGORY -> {
                (holder as ViewHolder.Category).bind(
                    items[position] as Item.Category,
                    selectedPosition == position
                )
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    /**
     * Does nothing when the position is unchanged. Otherwise both rows are rebound: moving from 2
     * to 5 calls notifyItemChanged(2) and then notifyItemChanged(5). NO_POSITION on either side is
     * skipped, so passing NO_POSITION clears the highlight.
     */
    fun setSelectedPosition(selectedPositionNew: Int) {
        val selectedPositionOld = selectedPosition

        if (selectedPositionOld != selectedPositionNew) {
            selectedPosition = selectedPositionNew

            if (selectedPositionOld != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPositionOld)
            }

            if (selectedPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition)
            }
        }
    }

    fun setCategories(categories: List<CharacterConstructorViewModel.Category>) {
        val itemsNew = categories.map { Item.Category(it) }

        // The diff is computed against the old list, and items is replaced before dispatching.
        // This way the adapter already reports the new size and items when RecyclerView rebinds in
        // response to the update callbacks.
        DiffUtil.calculateDiff(DiffUtilCallback(items, itemsNew)).let {
            items = itemsNew
            it.dispatchUpdatesTo(this)
        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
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

            // Items of different view types never count as the same item, which also guarantees
            // the cast below succeeds.
            if (oldItem.viewType != newItem.viewType) return false

            return when (oldItem) {
                is Item.Category -> {
                    oldItem.id == (newItem as Item.Category).id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]
            // Unequal contents with the same id make DiffUtil report a change for that row, so it
            // is rebound with the new icon.
            return oldItem == newItem
        }
    }
}
