/*
 * Shows character part templates as fixed-height rows in a RecyclerView and tracks two highlights
 * on them: the selected template and the one that is loading. Each highlight is kept both as an
 * index key and as a cached position in items. setTemplates replaces the list and diffs old
 * against new. setSelectedTemplate, setLoadingItemIndex and clicks notify only the old and new
 * positions with a payload, so only the highlight is rebound. A click goes from the holder to the
 * adapter, which tells the outside listener and then moves the selection itself.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateClickListener
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.LoadingItemIndex
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartTemplateView

class CharacterPartTemplatesAdapter(
    private val listener: OnTemplateClickListener
) : RecyclerView.Adapter<CharacterPartTemplatesAdapter.ViewHolder>() {

    /**
     * The ordinal is the integer view type handed to RecyclerView, and onCreateViewHolder turns it
     * back with values()[viewType], so both directions must keep using this enum.
     */
    enum class ItemViewType {
        TEMPLATE
    }

    /**
     * Sent as notifyItemChanged payloads so a partial rebind refreshes one highlight flag without
     * calling setTemplate on the view again.
     */
    sealed class Payload {
        object SelectionChanged : Payload()
        object LoadingItemChanged : Payload()
    }

    /**
     * Each item carries its own view type, so getItemViewType reads it without checking the
     * subclass.
     */
    sealed class Item(
        val viewType: ItemViewType
    ) {

        data class Template(
            val template: CharacterConstructorViewModel.Template
        ) : Item(ItemViewType.TEMPLATE)

    }

    /**
     * Replaced as a whole in setTemplates and never changed in place, which lets the diff compare
     * the previous list against the new one.
     */
    private var items = listOf<Item>()

    /**
     * The key of the loading template; loadingItemPosition is its index in items, or NO_POSITION
     * (-1) when the key is null or matches nothing.
     */
    private var loadingItemIndex: LoadingItemIndex? = null
    private var loadingItemPosition = RecyclerView.NO_POSITION

    /**
     * The same key-plus-position pair as the loading fields, kept for the selected template.
     */
    private var selectedTemplate: CharacterConstructor.SubcategoryItemIndex? = null
    private var selectedItemPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.TEMPLATE -> {
                // Every row gets this fixed height and the full width of the parent.
                val size = parent.resources.getDimensionPixelSize(
                    R.dimen.view_character_part_variants_grid_recycler_view_item_size
                )

                val layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    size
                )

                val view = CharacterPartTemplateView(parent.context)
                view.layoutParams = layoutParams

                ViewHolder.Template(
                    viewTemplate = view,
                    listener = object : ViewHolder.Template.Listener {
                        // The outside listener is told before the local highlight moves. Both the
                        // position and selectedTemplate follow the clicked item here.
                        override fun onClick(item: Item.Template, itemPosition: Int) {
                            listener.onTemplateClick(item.template, itemPosition)

                            selectedTemplate = item.template.compositeIndex
                            setSelectedTemplatePosition(itemPosition)
                        }
                    }
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because Template is the only Item subtype.
        val item = items[position]
        when (holder) {
            is ViewHolder.Template -> {
                holder.bind(
                    item = item as Item.Template,
                    selectedItemPosition = selectedItemPosition,
                    loadingItemPosition = loadingItemPosition
                )
            }
        }
    }

    /**
     * An empty payload list means a full bind. Otherwise each payload only re-reads the current
     * position fields, so repeated or merged payloads give the same result.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        for (payloadAny in payloads) {
            when (payloadAny) {
                Payload.LoadingItemChanged -> {
                    when (holder) {
                        is ViewHolder.Template -> {
                            holder.bindLoadingItemPosition(loadingItemPosition)
                        }
                    }
                }
                Payload.SelectionChanged -> {
                    when (holder) {
                        is ViewHolder.Template -> {
                            holder.bindSelectedItemPosition(selectedItemPosition)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getSelectedItemPosition(): Int {
        return selectedItemPosition
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    /**
     * Both positions are reset to NO_POSITION and then found again while mapping. If a key matches
     * several templates, the last match wins. For keys A, B, C with selectedTemplate B,
     * selectedItemPosition becomes 1. With no match it stays -1.
     */
    fun setTemplates(
        templates: List<CharacterConstructorViewModel.Template>,
        selectedTemplate: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: LoadingItemIndex.Template?
    ) {
        this.loadingItemIndex = loadingItemIndex
        val oldLoadingItemPosition = loadingItemPosition
        loadingItemPosition = RecyclerView.NO_POSITION

        this.selectedTemplate = selectedTemplate
        val oldSelectedItemPosition = selectedItemPosition
        selectedItemPosition = RecyclerView.NO_POSITION

        val newItems = templates.mapIndexed { index, template ->
            if (template.compositeIndex == loadingItemIndex?.index) {
                loadingItemPosition = index
            }
            if (template.compositeIndex == selectedTemplate) {
                selectedItemPosition = index
            }
            Item.Template(template = template)
        }

        // The old positions captured above go into the diff. A row whose highlight moved therefore
        // counts as changed even when its template is equal.
        val result = DiffUtil.calculateDiff(
            DiffUtilCallback(
                itemsOld = items,
                loadingItemPositionOld = oldLoadingItemPosition,
                selectedItemPositionOld = oldSelectedItemPosition,
                itemsNew = newItems,
                loadingItemPositionNew = loadingItemPosition,
                selectedItemPositionNew = selectedItemPosition
            )
        )

        // items is assigned before dispatch, so rebinds caused by the dispatch read the new list
        // and positions.
        items = newItems
        result.dispatchUpdatesTo(this)
    }

    /**
     * The checks against -1 match NO_POSITION. If the old and new positions are equal, that row is
     * notified twice, which only rebinds the same flag.
     */
    private fun setSelectedTemplatePosition(templatePosition: Int) {
        val selectedTemplatePositionOld = selectedItemPosition
        selectedItemPosition = templatePosition

        if (selectedTemplatePositionOld > -1) {
            notifyItemChanged(selectedTemplatePositionOld, Payload.SelectionChanged)
        }
        if (selectedItemPosition > -1) {
            notifyItemChanged(selectedItemPosition, Payload.SelectionChanged)
        }
    }

    /**
     * Skipped when the key is unchanged. indexOfFirst returns -1 when nothing matches, which
     * equals NO_POSITION, so no row is notified for it. Unlike setTemplates, the first match wins
     * here. The position comes from the current items, so a key set before setTemplates finds
     * nothing until that call.
     */
    fun setLoadingItemIndex(loadingItemIndex: LoadingItemIndex?) {
        if (this.loadingItemIndex != loadingItemIndex) {
            this.loadingItemIndex = loadingItemIndex

            val newLoadingItemPosition = items.indexOfFirst { item ->
                item as Item.Template
                item.template.compositeIndex == loadingItemIndex?.index
            }
            val oldLoadingItemPosition = loadingItemPosition
            loadingItemPosition = newLoadingItemPosition

            if (oldLoadingItemPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(oldLoadingItemPosition, Payload.LoadingItemChanged)
            }
            if (newLoadingItemPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(newLoadingItemPosition, Payload.LoadingItemChanged)
            }
        }
    }

    /**
     * Follows the same steps as setLoadingItemIndex for the selection. The selected position is
     * found as the first match in the current items and only the old and new rows are notified.
     */
    fun setSelectedTemplate(selectedTemplate: CharacterConstructor.SubcategoryItemIndex?) {
        if (this.selectedTemplate != selectedTemplate) {
            this.selectedTemplate = selectedTemplate

            val newSelectedItemPosition = items.indexOfFirst { item ->
                item as Item.Template
                item.template.compositeIndex == selectedTemplate
            }
            val oldSelectedItemPosition = selectedItemPosition
            selectedItemPosition = newSelectedItemPosition

            if (oldSelectedItemPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(oldSelectedItemPosition, Payload.SelectionChanged)
            }
            if (newSelectedItemPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(newSelectedItemPosition, Payload.SelectionChanged)
            }
        }
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class Template(
            private val viewTemplate: CharacterPartTemplateView,
            private val listener: Listener
        ) : ViewHolder(viewTemplate) {

            interface Listener {
                fun onClick(item: Item.Template, itemPosition: Int)
            }

            /**
             * Set on every full bind and read by the click handler, so the click reports the
             * template last bound to this holder.
             */
            private lateinit var item: Item.Template

            init {
                viewTemplate.setOnClickListener {
                    // The position is read at click time, not bind time, so it tracks moves since
                    // the last bind; it is -1 (NO_POSITION) while a layout change is pending, and
                    // such clicks are ignored.
                    val position = absoluteAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    listener.onClick(item = item, itemPosition = position)
                }
            }

            fun bind(
                item: Item.Template,
                selectedItemPosition: Int,
                loadingItemPosition: Int
            ) {
                this.item = item

                viewTemplate.setTemplate(item.template)

                // Both flags are set on a full bind, because a reused holder may still show the
                // highlights of its previous row.
                bindSelectedItemPosition(selectedItemPosition)
                bindLoadingItemPosition(loadingItemPosition)
            }

            fun bindLoadingItemPosition(loadingItemPosition: Int) {
                // True only when the cached position equals the holder's current adapter position.
                viewTemplate.setLoading(loadingItemPosition == absoluteAdapterPosition)
            }

            fun bindSelectedItemPosition(selectedItemPosition: Int) {
                viewTemplate.setSelected(selectedItemPosition == absoluteAdapterPosition)
            }

        }

    }

    /**
     * Holds a snapshot of both lists and of the highlight positions before and after, so the diff
     * can see highlight changes that item equality alone would miss.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val loadingItemPositionOld: Int,
        private val selectedItemPositionOld: Int,
        private val itemsNew: List<Item>,
        private val loadingItemPositionNew: Int,
        private val selectedItemPositionNew: Int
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

            // Items of different view types are never treated as the same item.
            if (oldItem.viewType != newItem.viewType) {
                return false
            }

            return when (oldItem.viewType) {
                ItemViewType.TEMPLATE -> {
                    oldItem as Item.Template
                    // Identity is the template id, so a template whose other fields change is
                    // reported as changed rather than removed and inserted.
                    oldItem.template.id == (newItem as Item.Template).template.id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            // Checked means the row sits at the loading position.
            val oldChecked = oldItemPosition == loadingItemPositionOld
            val oldSelected = oldItemPosition == selectedItemPositionOld

            val newItem = itemsNew[newItemPosition]
            val newChecked = newItemPosition == loadingItemPositionNew
            val newSelected = newItemPosition == selectedItemPositionNew

            // Contents match only when the items are equal and neither flag changed. With equal
            // lists and the selection moving from 2 to 3, rows 2 and 3 are reported changed and
            // get a full bind, since no change payload is given.
            return oldItem == newItem
                    && oldChecked == newChecked
                    && oldSelected == newSelected
        }

    }

}
