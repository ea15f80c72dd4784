/*
 * A RecyclerView adapter that shows a list of character part colors and marks one row as selected
 * and one row as loading. setColors turns the colors into items, finds the selected and loading
 * positions by matching each color's compositeIndex, and diffs the old and new lists and positions
 * with DiffUtil, so only rows that changed are rebound. A click goes from the holder's view
 * listener to the adapter, which passes it to the outer OnColorClickListener and then moves the
 * selection itself. setSelectedColor and setLoadingItemIndex move one marker at a time and send
 * payloads, so the payload overload of onBindViewHolder rebinds only that state. A position of -1
 * means no row has that state.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartColorView

/**
 * A [RecyclerView.Adapter] which manages a collection of [ViewHolder], which represent a
 * [CharacterPartColorView] on screen.
 *
 * @param viewSize [ViewSize] how each item should look like.
 *
 * @param listener [OnColorClickListener] listener called when a user clicks on the item.
 */
class CharacterPartColorsAdapter(
    private val viewSize: ViewSize,
    private val listener: OnColorClickListener
) : RecyclerView.Adapter<CharacterPartColorsAdapter.ViewHolder>() {

    /**
     * How each [ViewHolder] representing [CharacterPartColorView] should look like.
     *
     * [SMALL] - each [CharacterPartColorView] has width and height according to
     * [R.dimen.view_character_part_variants_top_recycler_view_height].
     *
     * [BIG] - each [CharacterPartColorView] matches the parent's width and has height according to
     * [R.dimen.view_character_part_variants_grid_recycler_view_item_size].
     */
    enum class ViewSize {
        /**
         * onCreateViewHolder reads this value: SMALL gives a square item whose side is the top
         * list height, and BIG gives a full-width item of the grid item height.
         */
        SMALL, BIG
    }

    /**
     * A class which represents all possible items which can be shown by this adapter.
     */
    sealed class Item constructor(
        val viewType: ItemViewType
    ) {
        /**
         * An item which represents [CharacterPartColorView].
         *
         * @param color [Color] to be shown in [CharacterPartColorView].
         */
        data class Color(
            val color: CharacterConstructorViewModel.Color
        ) : Item(
            viewType = ItemViewType.COLOR
        )
    }

    /**
     * A [RecyclerView.ViewHolder] which shows an [Item].
     *
     * @param itemView [View] to be shown in [RecyclerView].
     */
    sealed class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * A [RecyclerView.ViewHolder] which shows an [Item.Color].
         *
         * @param viewColor [CharacterPartColorView] which is to be shown in [RecyclerView].
         *
         * @param listener [Listener] listener called when user clicks
         * [CharacterPartColorView].
         */
        class Color(
            private val viewColor: CharacterPartColorView,
            listener: Listener
        ) : ViewHolder(
            itemView = viewColor
        ) {

            /**
             * A listener called when user clicks [CharacterPartColorView].
             */
            fun interface Listener {

                /**
                 * Called when the user clicks [CharacterPartColorView].
                 *
                 * @param item [Item.Color] with color.
                 *
                 * @param itemPosition [Int] an absoluteAdapterPosition on which the item is
                 * located.
                 */
                fun onClick(item: Item.Color, itemPosition: Int)
            }

            /**
             * Set by bind and read by the click listener, so a holder must be bound before a click
             * on it can be handled.
             */
            private lateinit var item: Item.Color

            /**
             * The click listener is attached once, when the holder is created, and not in bind. A
             * reused holder keeps this one listener, which reads the current item and position at
             * the moment of the click.
             */
            init {
                viewColor.setOnClickListener {
                    val position = absoluteAdapterPosition
                    // The holder has no adapter position while it is being removed or while
                    // adapter changes are pending, so the click is ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    listener.onClick(item, position)
                }
            }

            /**
             * Binds [Item.Color] to the [RecyclerView.ViewHolder].
             *
             * @param item [Item.Color] to be shown in [CharacterPartColorView].
             *
             * @param selectedItemPosition [Int] position of the selected
             * [CharacterPartColorView].
             *
             * @param loadingItemPosition [Int] position of the loading
             * [CharacterPartColorView].
             */
            fun bind(item: Item.Color, selectedItemPosition: Int, loadingItemPosition: Int) {
                this.item = item

                viewColor.setColor(item.color)
                bindSelectedItemPosition(selectedItemPosition = selectedItemPosition)
                bindLoadingItemPosition(loadingItemPosition = loadingItemPosition)
            }

            /**
             * Rebinds loading that is responsible for changing to loading
             * [CharacterPartColorView].
             *
             * @param loadingItemPosition [Int] position of the loading [CharacterPartColorView].
             */
            fun bindLoadingItemPosition(loadingItemPosition: Int) {
                // The marker is compared with the holder's current absoluteAdapterPosition. For
                // example, if loadingItemPosition is 3, only the holder at position 3 shows
                // loading. A value of -1 never matches a bound holder, so no row shows loading.
                viewColor.setLoading(loadingItemPosition == absoluteAdapterPosition)
            }

            /**
             * Rebinds selection that is responsible for changing selected values.
             *
             * @param selectedItemPosition [Int] position of the selected [CharacterPartColorView].
             */
            fun bindSelectedItemPosition(selectedItemPosition: Int) {
                // Same rule as loading. If selectedItemPosition is -1, no row is shown as
                // selected.
                viewColor.setSelected(selectedItemPosition == absoluteAdapterPosition)
            }
        }
    }

    /**
     * Types of the item views.
     */
    enum class ItemViewType {
        /**
         * There is one view type. getItemViewType returns its ordinal, and onCreateViewHolder
         * turns that ordinal back into the enum.
         */
        COLOR
    }

    /**
     * Payload for [RecyclerView.Adapter.notifyItemChanged] for efficient rebinding.
     */
    sealed class Payload {

        /**
         * Used to update [CharacterPartColorView] selection state.
         */
        object SelectionChanged : Payload()

        /**
         * Used to update [CharacterPartColorView] loading state.
         */
        object LoadingItemChanged : Payload()
    }

    /**
     * Two rows count as having equal content only if the items are equal and their loading and
     * selected flags both match. A row whose color is unchanged but whose selection changed is
     * therefore reported as changed. getChangePayload is not overridden, so such changes lead to a
     * full bind.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val loadingItemPositionOld: Int,
        private val selectedColorPositionOld: Int,
        private val itemsNew: List<Item>,
        private val loadingItemPositionNew: Int,
        private val selectedColorPositionNew: Int,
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

            if (oldItem.viewType != newItem.viewType) {
                return false
            }

            return when (oldItem.viewType) {
                ItemViewType.COLOR -> {
                    oldItem as Item.Color
                    newItem as Item.Color

                    // Row identity is the color id, so a color that moves in the list is treated
                    // as moved and not as removed and inserted.
                    oldItem.color.id == newItem.color.id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            // Each flag is taken from the position in its own list. For example, with the same
            // colors and the selection moving from 2 to 4, only rows 2 and 4 differ in content.
            val isLoadingOld = oldItemPosition == loadingItemPositionOld
            val isSelectedOld = oldItemPosition == selectedColorPositionOld


            val itemNew = itemsNew[newItemPosition]
            val isLoadingNew = newItemPosition == loadingItemPositionNew
            val isSelectedNew = newItemPosition == selectedColorPositionNew

            // Item.Color is a data class, so this compares the wrapped color with its equals.
            return itemOld == itemNew &&
                    isLoadingOld == isLoadingNew &&
                    isSelectedOld == isSelectedNew
        }

    }

    /**
     * Replaced only in setColors, after the diff has been calculated against the previous list.
     */
    private var items: List<Item> = emptyList()

    /**
     * position of selected item.
     */
    var selectedItemPosition = -1
        private set

    /**
     * position of loading item.
     */
    private var loadingItemPosition = -1
    /**
     * The latest values passed to setColors.
     */
    private var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex.Color? = null
    private var selectedColor: CharacterConstructor.SubcategoryItemIndex? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // viewType is the ordinal produced by getItemViewType, so indexing values() gives back the
        // same enum.
        val viewTypeEnum = ItemViewType.values()[viewType]

        return when (viewTypeEnum) {
            ItemViewType.COLOR -> {
                val size = when (viewSize) {
                    ViewSize.SMALL -> {
                        parent.resources.getDimensionPixelSize(
                            R.dimen.view_character_part_variants_top_recycler_view_height
                        )
                    }
                    ViewSize.BIG -> {
                        parent.resources.getDimensionPixelSize(
                            R.dimen.view_character_part_variants_grid_recycler_view_item_size
                        )
                    }
                }

                val width = when (viewSize) {
                    ViewSize.SMALL -> {
                        size
                    }
                    ViewSize.BIG -> {
                        RecyclerView.LayoutParams.MATCH_PARENT
                    }
                }

                // The view is built in code rather than inflated from the parent, so its layout
                // params are set here.
                val characterPartColorView = CharacterPartColorView(
                    context = parent.context
                ).apply {
                    layoutParams = RecyclerView.LayoutParams(width, size)
                }

                ViewHolder.Color(
                    viewColor = characterPartColorView,
                    listener = object : ViewHolder.Color.Listener {
                        // The outer listener is told first. Then the selection moves at once, and
                        // the old and new rows are rebound with the SelectionChanged payload.
                        override fun onClick(item: Item.Color, itemPosition: Int) {
                            listener.onColorClick(item.color, itemPosition)
                            setSelectedColorPosition(colorPosition = itemPosition)
                        }
                    }
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder as ViewHolder.Color
        // This assumes every item is Item.Color, which holds because that is the only Item
        // subtype.
        val item = items[position] as Item.Color
        holder.bind(
            item = item,
            selectedItemPosition = selectedItemPosition,
            loadingItemPosition = loadingItemPosition
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list, for example a change sent by DiffUtil, means a full bind of the
        // color, selection and loading state.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // RecyclerView can merge several payloads for one row, so each payload is applied in
            // turn.
            payloads.forEach { payload ->
                if (payload is Payload.SelectionChanged) {
                    holder as ViewHolder.Color
                    holder.bindSelectedItemPosition(selectedItemPosition = selectedItemPosition)
                } else if (payload is Payload.LoadingItemChanged) {
                    holder as ViewHolder.Color
                    holder.bindLoadingItemPosition(loadingItemPosition = loadingItemPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position = position).ordinal
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    fun setColors(
        colors: List<CharacterConstructorViewModel.Color>,
        selectedColor: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex.Color?
    ) {
        // Both positions are saved for the diff and then reset to -1, so if no color matches, the
        // marker stays at -1.
        this.loadingItemIndex = loadingItemIndex
        val loadingItemPositionOld = this.loadingItemPosition
        loadingItemPosition = -1
        this.selectedColor = selectedColor
        val selectedItemPositionOld = selectedItemPosition
        selectedItemPosition = -1
        val items = colors
            .mapIndexed { index, color ->

                if (color.compositeIndex == loadingItemIndex?.index) {
                    loadingItemPosition = index
                }

                if (color.compositeIndex == selectedColor) {
                    selectedItemPosition = index
                }
                Item.Color(color = color)
            }
        val loadingItemPositionNew = loadingItemPosition
        val selectedItemPositionNew = selectedItemPosition

        val diffUtilCallback = DiffUtilCallback(
            itemsOld = this.items,
            loadingItemPositionOld = loadingItemPositionOld,
            selectedColorPositionOld = selectedItemPositionOld,
            itemsNew = items,
            loadingItemPositionNew = loadingItemPositionNew,
            selectedColorPositionNew = selectedItemPositionNew
        )
        // The diff must be calculated while this.items still holds the old list, because the
        // callback reads both lists.
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)

        // The items are replaced before the updates are dispatched, so rebinds triggered by the
        // dispatch read the new list and the new positions.
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Used by the click path. The previous row is cleared and the new row is marked. If both are
     * the same position, that row is notified twice.
     */
    private fun setSelectedColorPosition(colorPosition: Int) {
        val oldSelectedPosition = selectedItemPosition
        selectedItemPosition = colorPosition

        // A value of -1 means nothing was selected, so there is no row to clear.
        if (oldSelectedPosition > -1) {
            notifyItemChanged(oldSelectedPosition, Payload.SelectionChanged)
        }

        val newSelectedPosition = selectedItemPosition

        if (newSelectedPosition > -1) {
            notifyItemChanged(newSelectedPosition, Payload.SelectionChanged)
        }
    }

    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex.Color?) {
        // indexOfFirst returns -1 when no color matches, which clears the loading marker. For
        // example, if the old marker was 2 and nothing now matches, only row 2 is rebound.
        val loadingItemsPositionNew = items.indexOfFirst {
            (it as Item.Color).color.compositeIndex == loadingItemIndex?.index
        }
        val loadingItemPositionOld = loadingItemPosition
        loadingItemPosition = loadingItemsPositionNew

        // The old row is notified first so that its loading state is turned off. Then the new row
        // is notified so that its loading state is turned on.
        if (loadingItemPositionOld != -1) {
            notifyItemChanged(loadingItemPositionOld, Payload.LoadingItemChanged)
        }

        if (loadingItemPosition != -1) {
            notifyItemChanged(loadingItemPosition, Payload.LoadingItemChanged)
        }
    }

    /**
     * Works like setLoadingItemIndex, but for the selection marker, and uses the first color whose
     * compositeIndex equals selectedColor.
     */
    fun setSelectedColor(selectedColor: CharacterConstructor.SubcategoryItemIndex?) {
        val selectedColorPositionNew = items.indexOfFirst {
            (it as Item.Color).color.compositeIndex == selectedColor
        }
        val selectedColorPositionOld = selectedItemPosition
        selectedItemPosition = selectedColorPositionNew

        // A value of -1 for either the old or the new position skips that notification, so
        // clearing the selection rebinds only the previously selected row.
        if (selectedColorPositionOld != -1) {
            notifyItemChanged(selectedColorPositionOld, Payload.SelectionChanged)
        }

        if (selectedItemPosition != -1) {
            notifyItemChanged(selectedItemPosition, Payload.SelectionChanged)
        }
    }
}
