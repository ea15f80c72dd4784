/*
 * Shows a list of subcategory tiles in a RecyclerView and keeps at most one of them marked as
 * selected. A tap travels from the tile's click handler in the holder to an anonymous listener
 * built in onCreateViewHolder. That listener forwards the id and position to the adapter's
 * Listener and then moves the selection, which redraws the old and new rows. setSubcategories
 * diffs the old and new lists by id and carries the selection over to the selected item's new
 * index. The selection is a plain index that bind and setSelectedSubcategoryPosition both read,
 * with -1 meaning nothing is selected.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartSubcategoryView

class CharacterPartSubcategoriesAdapter(
    val listener: Listener
) : RecyclerView.Adapter<CharacterPartSubcategoriesAdapter.ViewHolder>() {

    //region Item view types

    enum class ItemViewType {
        SUBCATEGORY
    }

    //endregion

    //region Sealed classes

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Subcategory(
            private val viewSubcategory: CharacterPartSubcategoryView,
            listener: Listener
        ) : ViewHolder(viewSubcategory) {

            //region Listener

            interface Listener {
                fun onSubcategoryClick(subcategoryId: String, subcategoryPosition: Int)
            }

            //endregion

            private val listener = listener

            /**
             * Set by bind before the tile is shown, so the click handler can report the id of the
             * item it currently displays.
             */
            private lateinit var item: Item.Subcategory

            init {
                viewSubcategory.setOnClickListener {
                    // The position can be RecyclerView.NO_POSITION (-1) while the holder is being
                    // removed, and such clicks are ignored.
                    val position = absoluteAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    listener.onSubcategoryClick(item.id, position)
                }
            }

            /**
             * A tile is drawn as selected when the adapter's selected index equals this holder's
             * own current position.
             */
            fun bind(item: Item.Subcategory, selectedPosition: Int) {
                this.item = item

                viewSubcategory.setIcon(item.iconResId)
                viewSubcategory.setCaption(item.captionResId)
                // Selection is tracked by position, and setSubcategories moves it to the
                // selected item's new index.
                viewSubcategory.isSelected = selectedPosition == absoluteAdapterPosition
            }
        }
    }

    //endregion

    //region Sealed classes

    sealed class Item(val viewType: ItemViewType) {
        /**
         * The wrapped data is the only constructor property, so the generated equals compares just
         * that value, and areContentsTheSame depends on it.
         */
        data class Subcategory(
            private val data: CharacterConstructorViewModel.Subcategory
        ) : Item(ItemViewType.SUBCATEGORY) {
            val id = data.id
            val iconResId = data.iconResId
            val captionResId = data.captionResId
        }
    }

    //endregion

    //region Listener

    interface Listener {
        fun onSubcategoryClick(subcategoryId: String, subcategoryPosition: Int)
    }

    //endregion

    private var items: List<Item.Subcategory> = emptyList()

    /**
     * This is an index into items, and -1 means no tile is selected.
     */
    private var selectedSubcategoryPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() maps it back
        // to the enum.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.SUBCATEGORY -> {
                ViewHolder.Subcategory(
                    CharacterPartSubcategoryView(
                        context = parent.context
                    ),
                    object : ViewHolder.Subcategory.Listener {
                        override fun onSubcategoryClick(
                            subcategoryId: String,
                            subcategoryPosition: Int
                        ) {
                            // The outer listener is told about the tap before the highlight moves,
                            // so at that moment the old selection is still in place.
                            listener.onSubcategoryClick(subcategoryId, subcategoryPosition)
                            setSelectedSubcategoryPosition(subcategoryPosition)
                        }
                    }
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.Subcategory -> holder.bind(
                items[position],
                selectedSubcategoryPosition
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    /**
     * Passing the current index does nothing, and passing -1 clears the selection. For example, a
     * move from 2 to 5 notifies rows 2 and 5, which rebinds both.
     */
    fun setSelectedSubcategoryPosition(position: Int) {
        val oldSelectedSubcategoryPosition = selectedSubcategoryPosition

        if (oldSelectedSubcategoryPosition == position) return

        selectedSubcategoryPosition = position

        if (oldSelectedSubcategoryPosition != -1) {
            notifyItemChanged(oldSelectedSubcategoryPosition)
        }
        if (selectedSubcategoryPosition != -1) {
            notifyItemChanged(selectedSubcategoryPosition)
        }
    }

    fun setSubcategories(subcategories: List<CharacterConstructorViewModel.Subcategory>) {
        val newItems = subcategories.map {
            Item.Subcategory(
                data = it
            )
        }

        val diffResult = DiffUtil.calculateDiff(
            DiffUtilCallback(
                itemsOld = items,
                itemsNew = newItems
            )
        )

        // The selected id is read from the old list before it is replaced. getOrNull yields null
        // for -1 or an out-of-range index.
        val selectedId = items.getOrNull(selectedSubcategoryPosition)?.id

        items = newItems

        if (selectedId != null) {
            // For example, with old list [a, b, c] and b selected at 1, a new list [b, c] gives
            // index 0. If the id is gone, indexOfFirst returns -1 and the selection is cleared.
            // With no prior selection, the index is left unchanged.
            selectedSubcategoryPosition = newItems.indexOfFirst { it.id == selectedId }
        }

        // Updates are dispatched only after items and the selection are replaced, so any rebinding
        // reads the new state.
        diffResult.dispatchUpdatesTo(this)
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    //region Diff util callback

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
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            // Comparing view types first ensures the cast below only runs on items of the same
            // kind.
            if (itemOld.viewType != itemNew.viewType) {
                return false
            }

            return when (itemOld) {
                is Item.Subcategory -> {
                    itemOld.id == (itemNew as Item.Subcategory).id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Data-class equality decides this, so a row is rebound only when its wrapped data
            // differs.
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }
    }

    //endregion
}
