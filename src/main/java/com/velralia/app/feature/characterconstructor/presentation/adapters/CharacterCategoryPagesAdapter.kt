/*
 * Shows one full-size CharacterCategoryPageView per category in a RecyclerView and keeps each
 * page's loading indicator and template and color selections up to date. setPages diffs the new
 * category list against the old one by categoryIndex. Each new Item.Page is seeded from the
 * adapter's current loading index and selection maps, so pages built later match the state already
 * set. The three setters update the stored Item.Page objects in place and post a payload. The
 * payload lets onBindViewHolder rebind only that part of the page instead of the whole page.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterCategoryPagesAdapter.ItemViewType.PAGE
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.LoadingItemIndex
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterCategoryPageView

class CharacterCategoryPagesAdapter(
    private val listener: OnTemplateAndColorClickListener
) : RecyclerView.Adapter<CharacterCategoryPagesAdapter.ViewHolder>() {
    /**
     * Only PAGE exists; its ordinal is the Int view type RecyclerView sees, and toItemViewType
     * maps it back.
     */
    enum class ItemViewType {
        PAGE,
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Page(private val view: CharacterCategoryPageView) : ViewHolder(view) {
            /**
             * Subcategories are set first so the loading and selection state that follows applies
             * to the page's current subcategory content.
             */
            fun bind(item: Item.Page) {
                view.setSubcategories(item.subcategories)
                bindLoadingIndex(item)
                bindSelectedTemplates(item)
                bindSelectedColors(item)
            }
            fun bindLoadingIndex(item: Item.Page) {
                view.setLoadingItemIndex(item.loadingItemIndex)
            }
            fun bindSelectedTemplates(item: Item.Page) {
                view.setSelectedTemplates(item.selectedTemplates)
            }
            fun bindSelectedColors(item: Item.Page) {
                view.setSelectedColors(item.selectedColors)
            }
        }
    }

    sealed class Item(val viewType: ItemViewType) {
        /**
         * categoryIndex is the page's identity for diffing; the three var fields are changed in
         * place by the adapter's setters.
         */
        data class Page(
            val categoryIndex: CharacterConstructor.CategoryIndex,
            val subcategories: List<CharacterConstructorViewModel.Subcategory>,
            var loadingItemIndex: LoadingItemIndex?,
            var selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>,
            var selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>
        ) : Item(ItemViewType.PAGE)
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = itemsOld.size

        override fun getNewListSize() = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]
            // Items of different view types are never the same item; with only PAGE this reduces
            // to comparing category indexes.
            if (itemOld.viewType != itemNew.viewType) return false
            return when (itemOld.viewType) {
                PAGE -> {
                    (itemOld as Item.Page).categoryIndex == (itemNew as Item.Page).categoryIndex
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]
            // Data class equality covers all five fields, so a page whose subcategories, loading
            // index or selections differ counts as changed and gets a full bind.
            return itemOld == itemNew
        }
    }

    /**
     * Marker payloads; as singletons they are matched by type in the payload bind path.
     */
    private sealed class Payload {
        object LoadingIndexChanged : Payload()
        object BindSelectedTemplates : Payload()
        object BindSelectedColors : Payload()
    }

    /**
     * The pools are shared by every page created by this adapter, so the inner color and template
     * item views can be reused when switching between pages.
     */
    private val recycledViewPoolColorsSmall = RecycledViewPool()
    private val recycledViewPoolColorsBig = RecycledViewPool()
    private val recycledViewPoolTemplates = RecycledViewPool()

    private var items: List<Item> = emptyList()
    private var loadingItemIndex: LoadingItemIndex? = null
    private var selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex> =
        emptyMap()
    private var selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex> =
        emptyMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType.toItemViewType()) {
            PAGE -> {
                val view = CharacterCategoryPageView(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
                // Every page reports template and color clicks to the same listener passed to the
                // adapter.
                view.listener = listener
                view.setRecycledViewPools(
                    recycledViewPoolColorsSmall,
                    recycledViewPoolColorsBig,
                    recycledViewPoolTemplates,
                )
                ViewHolder.Page(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (items[position].viewType) {
            PAGE -> {
                (holder as ViewHolder.Page).bind(items[position] as Item.Page)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means no partial update was requested, so the whole page is
        // rebound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // RecyclerView can deliver several payloads for one position at once, so each one rebinds
        // its own part; any other payload object is ignored.
        payloads.forEach { payload ->
            if (payload is Payload.LoadingIndexChanged) {
                when (items[position].viewType) {
                    PAGE -> {
                        (holder as ViewHolder.Page).bindLoadingIndex(items[position] as Item.Page)
                    }
                }
            } else if (payload is Payload.BindSelectedTemplates) {
                when (items[position].viewType) {
                    PAGE -> {
                        (holder as ViewHolder.Page).bindSelectedTemplates(items[position] as Item.Page)
                    }
                }
            } else if (payload is Payload.BindSelectedColors) {
                when (items[position].viewType) {
                    PAGE -> {
                        (holder as ViewHolder.Page).bindSelectedColors(items[position] as Item.Page)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType.ordinal
    }

    /**
     * Reverses getItemViewType by indexing ItemViewType.values() with the ordinal.
     */
    private fun Int.toItemViewType() = ItemViewType.values()[this]

    /**
     * For example, old pages [A, B] and new pages [B, C] dispatch a removal of A and an insertion
     * of C, while B is rebound only if its contents differ.
     */
    fun setPages(pages: List<CharacterConstructorViewModel.Category>) {
        val newItems = pages.map { page ->
            Item.Page(
                categoryIndex = page.compositeIndex,
                subcategories = page.subcategories,
                loadingItemIndex = loadingItemIndex,
                selectedTemplates = selectedTemplates,
                selectedColors = selectedColors,
            )
        }
        val diff = DiffUtilCallback(items, newItems)
        val result = DiffUtil.calculateDiff(diff)
        // items is replaced before dispatching, so binds triggered by the dispatch read the new
        // list.
        items = newItems
        result.dispatchUpdatesTo(this)
    }

    fun setLoadingItemIndex(loadingItemIndex: LoadingItemIndex?) {
        this.loadingItemIndex = loadingItemIndex
        // This is null when loading is cleared; a page's categoryIndex is non-null, so no page
        // matches and every page still showing a loading index is reset.
        val targetCategoryIndex = loadingItemIndex?.index?.subcategoryIndex?.categoryIndex
        for ((i, item) in items.withIndex()) {
            item as Item.Page
            if (item.categoryIndex == targetCategoryIndex) {
                // For example, when loading moves from a page in category 1 to one in category 2,
                // page 2 takes the new index and page 1 is cleared. Pages with no loading index
                // are not notified.
                item.loadingItemIndex = loadingItemIndex
                notifyItemChanged(i, Payload.LoadingIndexChanged)
            } else if (item.loadingItemIndex != null) {
                item.loadingItemIndex = null
                notifyItemChanged(i, Payload.LoadingIndexChanged)
            }
        }
    }

    fun setSelectedTemplates(
        selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>
    ) {
        this.selectedTemplates = selectedTemplates
        // The selection map covers all categories, so every page receives the same map and is
        // notified, even when its own entries did not change.
        for ((i, item) in items.withIndex()) {
            item as Item.Page
            item.selectedTemplates = selectedTemplates
            notifyItemChanged(i, Payload.BindSelectedTemplates)
        }
    }

    fun setSelectedColors(
        selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>
    ) {
        // Stored as well so pages created by a later setPages start with these colors.
        this.selectedColors = selectedColors
        for ((i, item) in items.withIndex()) {
            item as Item.Page
            item.selectedColors = selectedColors
            notifyItemChanged(i, Payload.BindSelectedColors)
        }
    }
}
