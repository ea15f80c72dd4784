/*
 * Shows one full-size page per subcategory in a RecyclerView. Each page is a colors view, a
 * templates view or a combined view, chosen by which of the subcategory's lists are non-empty.
 * setAvatarParts rebuilds the item list and dispatches DiffUtil changes keyed by partId.
 * setLoadingItemIndex, setSelectedTemplates and setSelectedColors change items in place and notify
 * with payloads, so holders redraw only the changed part. The selection maps are kept so that
 * rebuilt items start with the current selection. setRecycledViewPools must run before the first
 * view holder is created, because onCreateViewHolder reads its lateinit pools.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.Color
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.LoadingItemIndex
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.Subcategory
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.Template
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartPageColorsAndTemplatesView
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartPageColorsView
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartPageTemplatesView

class CharacterPartSubcategoriesPagesAdapter(
    private val listener: OnTemplateAndColorClickListener
) : RecyclerView.Adapter<CharacterPartSubcategoriesPagesAdapter.ViewHolder>() {

    /**
     * The ordinal is the integer view type: getItemViewType returns it and onCreateViewHolder maps
     * it back through values(), so each constant needs a branch there and in the holder hierarchy.
     */
    enum class ItemViewType {
        COLORS, TEMPLATES, COLORS_AND_TEMPLATES
    }

    // Must be set via setRecycledViewPools before any view holder is created
    private lateinit var recycledViewPoolColorsSmall: RecycledViewPool
    /**
     * Pure color pages share the big colors pool, while combined pages take the small one, so
     * color cells of the two page kinds never share a pool.
     */
    private lateinit var recycledViewPoolColorsBig: RecycledViewPool
    private lateinit var recycledViewPoolTemplates: RecycledViewPool

    /**
     * The pools are read only inside onCreateViewHolder, so calling this again affects only
     * holders created afterwards.
     */
    fun setRecycledViewPools(
        poolColorsSmall: RecycledViewPool,
        poolColorsBig: RecycledViewPool,
        poolTemplates: RecycledViewPool
    ) {
        this.recycledViewPoolColorsSmall = poolColorsSmall
        this.recycledViewPoolColorsBig = poolColorsBig
        this.recycledViewPoolTemplates = poolTemplates
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // values()[viewType] throws for any number that is not an ordinal; the number only ever
        // comes from getItemViewType.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.COLORS ->
                ViewHolder.Colors(CharacterPartPageColorsView(parent.context).apply {
                    // Every page fills the parent in both directions, so one page takes the whole
                    // visible area.
                    layoutParams = RecyclerView.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )

                    this.listener = this@CharacterPartSubcategoriesPagesAdapter.listener
                    setRecycledViewPool(recycledViewPoolColorsBig)
                })
            ItemViewType.TEMPLATES -> ViewHolder.Templates(
                CharacterPartPageTemplatesView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )

                    this.listener = this@CharacterPartSubcategoriesPagesAdapter.listener
                    setRecycledViewPool(recycledViewPoolTemplates)
                }
            )
            ItemViewType.COLORS_AND_TEMPLATES -> ViewHolder.ColorsAndTemplates(
                CharacterPartPageColorsAndTemplatesView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )

                    this.listener = this@CharacterPartSubcategoriesPagesAdapter.listener
                    // The combined page takes two pools: the small colors pool and the same
                    // templates pool that template-only pages use.
                    setRecycledViewPools(recycledViewPoolColorsSmall, recycledViewPoolTemplates)
                }
            )
        }
    }

    /**
     * The casts hold because the view type was taken from the same item; they would fail only if
     * items changed without a matching notify call.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.Colors -> holder.bind(items[position] as Item.Colors)
            is ViewHolder.Templates -> holder.bind(items[position] as Item.Templates)
            is ViewHolder.ColorsAndTemplates -> holder.bind(items[position] as Item.ColorsAndTemplates)
        }
    }

    /**
     * Each payload is a singleton with no data, and the partial bind reads the new values from
     * items.
     */
    private sealed class Payload {
        object LoadingIndexChanged : Payload()
        object BindSelectedTemplate : Payload()
        object BindSelectedColor : Payload()
    }

    /**
     * RecyclerView passes an empty list when a full rebind is needed. Otherwise several payloads
     * may have queued before layout, for example a loading change and a color change on one page,
     * and the loop applies each in turn.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            for (payload in payloads) {
                when (payload) {
                    is Payload.LoadingIndexChanged -> {
                        when (holder) {
                            is ViewHolder.Colors -> holder.bindLoadingIndex(items[position] as Item.Colors)
                            is ViewHolder.Templates -> holder.bindLoadingIndex(items[position] as Item.Templates)
                            is ViewHolder.ColorsAndTemplates -> holder.bindLoadingIndex(
                                items[position] as Item.ColorsAndTemplates
                            )
                        }
                    }
                    is Payload.BindSelectedTemplate -> {
                        // Colors items do not implement HasSelectableTemplate, so
                        // setSelectedTemplates never sends this payload to a colors-only page.
                        when (holder) {
                            is ViewHolder.Colors -> { /* is not displayed */ }
                            is ViewHolder.Templates -> {
                                holder.bindSelectedTemplate(
                                    items[position] as Item.Templates
                                )
                            }
                            is ViewHolder.ColorsAndTemplates -> holder.bindSelectedTemplate(
                                items[position] as Item.ColorsAndTemplates
                            )
                        }
                    }
                    is Payload.BindSelectedColor -> {
                        when (holder) {
                            is ViewHolder.Colors -> holder.bindSelectedColor(
                                items[position] as Item.Colors
                            )
                            is ViewHolder.Templates -> { /* is not displayed */ }
                            is ViewHolder.ColorsAndTemplates -> holder.bindSelectedColor(
                                items[position] as Item.ColorsAndTemplates
                            )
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

    /**
     * The view type is fixed by the Item subclass, so a page changes kind only when DiffUtil sees
     * a different item.
     */
    private fun getItemViewTypeEnum(position: Int): ItemViewType = items[position].itemViewType

    /**
     * There is one holder per view type. bind draws the whole page and the other methods redraw
     * one aspect, matching one payload each.
     */
    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class Colors(
            private val viewPage: CharacterPartPageColorsView
        ) : ViewHolder(viewPage) {
            fun bind(item: Item.Colors) {
                viewPage.setColors(item.colors, item.selectedColor, item.loadingItemIndex)
            }

            fun bindSelectedColor(item: Item.Colors) {
                viewPage.setSelectedColor(item.selectedColor)
            }

            fun bindLoadingIndex(item: Item.Colors) {
                viewPage.setLoadingItemIndex(item.loadingItemIndex)
            }
        }

        class Templates(
            private val viewPage: CharacterPartPageTemplatesView
        ) : ViewHolder(viewPage) {
            fun bind(item: Item.Templates) {
                viewPage.setTemplates(item.templates, item.selectedTemplate, item.loadingItemIndex)
            }

            fun bindSelectedTemplate(item: Item.Templates) {
                viewPage.setSelectedTemplate(item.selectedTemplate)
            }

            fun bindLoadingIndex(item: Item.Templates) {
                viewPage.setLoadingItemIndex(item.loadingItemIndex)
            }
        }

        class ColorsAndTemplates(
            private val viewPage: CharacterPartPageColorsAndTemplatesView
        ) : ViewHolder(viewPage) {
            fun bind(item: Item.ColorsAndTemplates) {
                viewPage.setColorsAndTemplates(
                    item.colors,
                    item.selectedColor,
                    item.templates,
                    item.selectedTemplate,
                    item.loadingItemIndex
                )
                // After the full setter, the selections are pushed again through the same index
                // setters that the payload path uses.
                bindSelectedTemplate(item)
                bindSelectedColor(item)
            }

            fun bindSelectedTemplate(item: Item.ColorsAndTemplates) {
                viewPage.setSelectedTemplateIndex(item.selectedTemplate)
            }

            fun bindSelectedColor(item: Item.ColorsAndTemplates) {
                viewPage.setSelectedColorIndex(item.selectedColor)
            }

            fun bindLoadingIndex(item: Item.ColorsAndTemplates) {
                viewPage.setLoadingItemIndex(item.loadingItemIndex)
            }
        }
    }

    /**
     * setAvatarParts replaces this list as a whole, but the three state setters mutate its
     * elements in place.
     */
    private var items = emptyList<Item>()

    /**
     * Example: a subcategory with three colors and no templates becomes Item.Colors; one with both
     * becomes ColorsAndTemplates. If both lists are empty, error() throws IllegalStateException. A
     * subcategory missing from a selection map gets a null selection, and every rebuilt item
     * starts with no loading index.
     */
    fun setAvatarParts(subcategories: List<Subcategory>) {
        val items = subcategories.map { subcategory ->
            when {
                subcategory.colors.isNotEmpty() && subcategory.templates.isNotEmpty() -> {
                    Item.ColorsAndTemplates(
                        compositeIndex = subcategory.compositeIndex,
                        partId = subcategory.id,
                        colors = subcategory.colors,
                        templates = subcategory.templates,
                        loadingItemIndex = null,
                        selectedTemplate = selectedTemplates[subcategory.compositeIndex],
                        selectedColor = selectedColors[subcategory.compositeIndex]
                    )
                }
                subcategory.colors.isNotEmpty() -> {
                    Item.Colors(
                        compositeIndex = subcategory.compositeIndex,
                        partId = subcategory.id,
                        colors = subcategory.colors,
                        loadingItemIndex = null,
                        selectedColor = selectedColors[subcategory.compositeIndex]
                    )
                }
                subcategory.templates.isNotEmpty() -> {
                    Item.Templates(
                        compositeIndex = subcategory.compositeIndex,
                        partId = subcategory.id,
                        templates = subcategory.templates,
                        loadingItemIndex = null,
                        selectedTemplate = selectedTemplates[subcategory.compositeIndex]
                    )
                }
                else -> error("Templates and colors are both empty. This is not possible.")
            }
        }

        // The diff compares the old list with the new one, so it must run before items is
        // replaced.
        val result = DiffUtil.calculateDiff(DiffUtilCallback(this.items, items))

        // items is assigned before dispatching, because the notify calls made by dispatchUpdatesTo
        // lead to binds that read items.
        this.items = items
        result.dispatchUpdatesTo(this)
    }

    private var loadingItemIndex: LoadingItemIndex? = null
    /**
     * Each map replaces the previous one whole in its setter; setAvatarParts reads it to seed new
     * items.
     */
    private var selectedTemplates = emptyMap<SubcategoryIndex, SubcategoryItemIndex>()
    private var selectedColors = emptyMap<SubcategoryIndex, SubcategoryItemIndex>()

    /**
     * When the argument is null, subcategoryIndex is null and no item matches, so every item that
     * has a loading index is cleared. Example: if loading moves from page 0 to page 2, page 2 is
     * set and notified, page 0 is cleared and notified, and the other pages get no call. The
     * matching page is notified even when its value is unchanged.
     */
    fun setLoadingItemIndex(loadingItemIndex: LoadingItemIndex?) {
        this.loadingItemIndex = loadingItemIndex
        val subcategoryIndex = loadingItemIndex?.index?.subcategoryIndex
        items.forEachIndexed { index, item ->
            if (item.compositeIndex == subcategoryIndex) {
                // Both loading and selection fields take part in data-class equality. A later
                // setAvatarParts therefore treats an item that had a loading index as changed,
                // because the rebuilt item starts with null.
                item.loadingItemIndex = loadingItemIndex
                notifyItemChanged(index, Payload.LoadingIndexChanged)
            } else {
                if (item.loadingItemIndex != null) {
                    item.loadingItemIndex = null
                    notifyItemChanged(index, Payload.LoadingIndexChanged)
                }
            }
        }
    }

    /**
     * Only Templates and ColorsAndTemplates items are touched. A present key always assigns and
     * notifies, even with the same value. A missing key clears and notifies only if a template was
     * selected, so a page with nothing selected gets no call.
     */
    fun setSelectedTemplates(selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>) {
        this.selectedTemplates = selectedTemplates
        items.forEachIndexed { index, item ->
            if (item is HasSelectableTemplate) {
                val selectedTemplate = selectedTemplates[item.compositeIndex]
                if (selectedTemplate != null) {
                    item.selectedTemplate = selectedTemplate
                    notifyItemChanged(index, Payload.BindSelectedTemplate)
                } else {
                    if (item.selectedTemplate != null) {
                        item.selectedTemplate = null
                        notifyItemChanged(index, Payload.BindSelectedTemplate)
                    }
                }
            }
        }
    }

    /**
     * The rules match setSelectedTemplates but apply to Colors and ColorsAndTemplates items: a
     * present key always notifies, and a missing key notifies only when it clears a previous
     * selection.
     */
    fun setSelectedColors(selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>) {
        this.selectedColors = selectedColors
        items.forEachIndexed { index, item ->
            if (item is HasSelectableColor) {
                val selectedColor = selectedColors[item.compositeIndex]
                if (selectedColor != null) {
                    item.selectedColor = selectedColor
                    notifyItemChanged(index, Payload.BindSelectedColor)
                } else {
                    if (item.selectedColor != null) {
                        item.selectedColor = null
                        notifyItemChanged(index, Payload.BindSelectedColor)
                    }
                }
            }
        }
    }

    /**
     * Lets setSelectedTemplates handle both template-bearing item types through one smart cast.
     */
    interface HasSelectableTemplate {
        var selectedTemplate: SubcategoryItemIndex?
    }

    /**
     * Lets setSelectedColors handle both color-bearing item types through one smart cast.
     */
    interface HasSelectableColor {
        var selectedColor: SubcategoryItemIndex?
    }

    /**
     * Subclasses override compositeIndex, partId and loadingItemIndex, so reads and writes through
     * an Item reference reach the subclass properties. itemViewType is set once per subclass, and
     * partId serves as the identity key for diffing.
     */
    sealed class Item(
        open val compositeIndex: SubcategoryIndex,
        open val partId: String,
        val itemViewType: ItemViewType,
        open var loadingItemIndex: LoadingItemIndex?
    ) {
        data class Colors(
            override val compositeIndex: SubcategoryIndex,
            override val partId: String,
            val colors: List<Color>,
            override var loadingItemIndex: LoadingItemIndex?,
            override var selectedColor: SubcategoryItemIndex?
        ) : Item(
            compositeIndex = compositeIndex,
            partId = partId,
            itemViewType = ItemViewType.COLORS,
            loadingItemIndex = loadingItemIndex
        ), HasSelectableColor

        data class Templates(
            override val compositeIndex: SubcategoryIndex,
            override val partId: String,
            val templates: List<Template>,
            override var loadingItemIndex: LoadingItemIndex?,
            override var selectedTemplate: SubcategoryItemIndex?
        ) : Item(
            compositeIndex = compositeIndex,
            partId = partId,
            itemViewType = ItemViewType.TEMPLATES,
            loadingItemIndex = loadingItemIndex
        ), HasSelectableTemplate

        data class ColorsAndTemplates(
            override val compositeIndex: SubcategoryIndex,
            override val partId: String,
            val colors: List<Color>,
            val templates: List<Template>,
            override var loadingItemIndex: LoadingItemIndex?,
            override var selectedTemplate: SubcategoryItemIndex?,
            override var selectedColor: SubcategoryItemIndex?
        ) : Item(
            compositeIndex = compositeIndex,
            partId = partId,
            itemViewType = ItemViewType.COLORS_AND_TEMPLATES,
            loadingItemIndex = loadingItemIndex
        ), HasSelectableTemplate, HasSelectableColor
    }

    /**
     * Takes both lists as snapshots. Mutations made later by the setters change the shared item
     * objects, but not which objects the lists hold.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        /**
         * Items with the same partId count as the same page, so changed colors or templates update
         * that page in place instead of removing and inserting it.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            itemsOld[oldItemPosition].partId == itemsNew[newItemPosition].partId

        /**
         * Data-class equals compares every constructor property, including selection and loading,
         * so a difference in any of them counts as a content change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            itemsOld[oldItemPosition] == itemsNew[newItemPosition]
    }
}
