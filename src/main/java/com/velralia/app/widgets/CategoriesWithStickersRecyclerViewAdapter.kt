/*
 * Backs a RecyclerView for a stickers tab by flattening the pages of a StickersTabData into one
 * list of typed rows: category captions, a search row, optional utility rows and sticker cells.
 * Each row kind is bound to its own view holder. Every setter stores its input and then calls
 * rebuildItems, which regenerates the rows from the last stored data, diffs them against the
 * previous rows and dispatches change notifications. While rebuilding, it also records each page's
 * first row and the half-open range of rows the page covers, so callers can turn a page id into a
 * scroll position and a row back into its page. Selection is kept out of the rows:
 * setSelectedStickerIds diffs only selection membership, and binding reads the stored set.
 */
package com.velralia.app.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.app.data.StickersTabData
import com.velralia.app.data.StickersTabPage
import com.velralia.app.data.StickersTabPageCaption
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageRecent
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.app.data.StickersTabPageStickers
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.app.views.main.emojis.CategoriesWithStickersHeaderView
import com.velralia.app.views.main.emojis.StickerView

/**
 * createStoryIconUrl is copied into every StoriesGrid row as its button icon, and listener is
 * handed to every view holder this adapter creates.
 */
class CategoriesWithStickersRecyclerViewAdapter(
    private val listener: Listener,
    @Deprecated(
        message = "As for 1.33.21 we decided to always hide utility buttons. Now it is always false. Remove in the future if decision will stay with us."
    )
    private var shouldDisplayUtilityButtons: Boolean,
    val numberOfStickersInRow: Int,
    private val createStoryIconUrl: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Recomputed from shouldDisplayUtilityButtons on every read. rebuildItems adds the stories
     * grid, the sticker constructor button and the premium button only when this is SHOW_BUTTONS.
     */
    private val utilityButtonsState: CategoriesWithStickersUtilityButtonsState
        get() = when (shouldDisplayUtilityButtons) {
            true -> CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS
            false -> CategoriesWithStickersUtilityButtonsState.HIDE_BUTTONS
        }

    companion object {
        const val NUMBER_OF_STICKERS_RECENT_IN_ROW = 4
    }

    /**
     * Each row kind carries the ItemViewType that getItemViewType and both diff callbacks switch
     * on. The object rows hold no data, so the diff treats any two rows of the same such kind as
     * the same, unchanged row.
     */
    sealed class Item(val viewType: ItemViewType) {
        object Search : Item(ItemViewType.Search)

        object ButtonShowStickerConstructor : Item(ItemViewType.ButtonShowStickerConstructor)

        object ButtonGetPremium : Item(ItemViewType.ButtonGetPremium)

        /**
         * Rebuilt with the adapter's current stories, subscription flag, monetization icon and
         * createStoryIconUrl. As a data class, a change in any of these makes the diff report the
         * row as changed, so it is rebound.
         */
        data class StoriesGrid(
            val stories: List<RemoteBackground>,
            val hasSubscription: Boolean,
            val monetizationIcon: MonetizationIcon,
            val buttonIconUrl: String?
        ) :
            Item(ItemViewType.StoriesGrid)

        data class CategoryName(val categoryName: String) :
            Item(ItemViewType.CategoryName)

        /**
         * pagePosition is the page's index in data.pages and stickerPosition is the index within
         * that page; both come back unchanged through onStickerClicked. isLocked is true only when
         * there is no subscription and the sticker's emoji is paid.
         */
        data class StickerItem(
            val sticker: Sticker,
            val pageId: String,
            val pagePosition: Int,
            val stickerPosition: Int,
            val isLocked: Boolean
        ) :
            Item(ItemViewType.Sticker)

        /**
         * Used only for the page whose id is StickersTabPageRecent.ID. It holds no page id, so
         * StickerViewHolder fills that id in when binding.
         */
        data class StickerRecent(
            val sticker: Sticker,
            val pagePosition: Int,
            val stickerPosition: Int,
            val isLocked: Boolean
        ) : Item(
            ItemViewType.StickerRecent
        )
    }

    /**
     * The ordinal is used as the RecyclerView view type, and onCreateViewHolder and
     * onBindViewHolder turn it back with values(), so both directions rely on this declaration
     * order.
     */
    enum class ItemViewType {
        Search,
        ButtonShowStickerConstructor,
        ButtonGetPremium,
        ButtonCreateStory,
        StoriesGrid,
        CategoryName,
        Sticker,
        StickerRecent
    }

    private var hasSubscription = false
    private var shouldDisplayCreateStoryButton = false
    private var monetizationIcon = MonetizationIcon.WHITE_ICON_WITH_TEXT

    /**
     * The last data given to setData, kept so the other setters can rebuild the rows. It starts
     * with no pages, so there are no rows until setData is called.
     */
    private var data: StickersTabData = StickersTabData(emptyList())

    /**
     * There is no equality check, so passing identical data still runs a full diff; that diff
     * dispatches nothing when every row compares equal.
     */
    fun setData(data: StickersTabData) {
        this.data = data
        rebuildItems(data)
    }

    /**
     * Returns early when the value is unchanged and skips the rebuild.
     */
    fun setShouldDisplayCreateStoryButton(shouldDisplayCreateStoryButton: Boolean) {
        if (this.shouldDisplayCreateStoryButton == shouldDisplayCreateStoryButton) return
        this.shouldDisplayCreateStoryButton = shouldDisplayCreateStoryButton
        rebuildItems(data)
    }

    private var storiesList: List<RemoteBackground> = emptyList()
    /**
     * Always rebuilds, even for an equal list; the stories reach the screen only through the
     * StoriesGrid row.
     */
    fun setStories(storiesList: List<RemoteBackground>) {
        this.storiesList = storiesList
        rebuildItems(data)
    }

    /**
     * Always rebuilds, because the flag feeds every sticker row's isLocked, the StoriesGrid row
     * and whether the premium row is added.
     */
    fun setHasSubscription(hasSubscription: Boolean) {
        this.hasSubscription = hasSubscription
        rebuildItems(data)
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        if (this.monetizationIcon != monetizationIcon) {
            this.monetizationIcon = monetizationIcon
            rebuildItems(data)
        }
    }


    /**
     * The current rows in display order. rebuildItems replaces this list as a whole instead of
     * mutating it, so the diff can compare the old rows with the new ones.
     */
    private var items: List<Item> = listOf()

    /**
     * One entry per page, in page order, each holding the half-open row range [start, stop) of
     * that page. A page that adds no rows gets start == stop.
     */
    private var itemsPageIds: List<PageIdIndices> = listOf()

    /**
     * For example, if the first page is a caption page with two stickers, row 0 is its caption and
     * rows 1–2 are stickers; its header position is 0, its range is [0, 3), and the next page
     * starts at row 3.
     */
    private fun rebuildItems(data: StickersTabData) {

        val items = ArrayList<Item>()

        val itemsPageIds = ArrayList<PageIdIndices>()

        // Cleared first so that pages no longer in the data leave no stale positions. Unlike
        // items, this map is refilled while the pages are walked, not swapped in at the end.
        pageHeaderPosition.clear()

        // Checks run in a fixed order (caption, search, utility rows, stickers), so one page can
        // add several kinds of rows, always in that order.
        data.pages.forEachIndexed { pagePosition: Int, page: StickersTabPage ->
            val startIndex = items.size
            // Taken before any of the page's rows are added. If the page adds nothing, this equals
            // the first row of the next page, or the final row count for the last page.
            pageHeaderPosition.put(page.id, items.size)

            if (page is StickersTabPageCaption) {
                items.add(Item.CategoryName(page.caption))
            }

            if (page.id == StickersTabPageSearch.ID) {
                items.add(Item.Search)
            }

            // Utility rows land after the popular page's caption, if it has one, and before its
            // stickers.
            if (page.id == StickersTabPagePopular.ID) {
                when (utilityButtonsState) {
                    CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS -> {
                        items.add(
                            Item.StoriesGrid(
                                storiesList,
                                hasSubscription,
                                monetizationIcon,
                                createStoryIconUrl
                            )
                        )

                        items.add(Item.ButtonShowStickerConstructor)

                        // The premium row appears only without a subscription, so
                        // setHasSubscription(true) removes it through the diff.
                        if (!hasSubscription) {
                            items.add(Item.ButtonGetPremium)
                        }
                    }
                    CategoriesWithStickersUtilityButtonsState.HIDE_BUTTONS -> {
                        // nothing
                    }
                }
            }

            if (page is StickersTabPageStickers) {
                val stickers = page.stickers

                // Recent stickers become StickerRecent rows. As with other pages, stickerPosition
                // restarts at 0 on each page.
                if (page.id == StickersTabPageRecent.ID) {
                    items.addAll(stickers.mapIndexed { stickerPosition, sticker ->
                        Item.StickerRecent(
                            sticker,
                            pagePosition,
                            stickerPosition,
                            !hasSubscription && sticker.emoji.isPaid
                        )
                    })
                } else {
                    items.addAll(stickers.mapIndexed { stickerPosition, sticker ->
                        Item.StickerItem(
                            sticker,
                            page.id,
                            pagePosition,
                            stickerPosition,
                            !hasSubscription && sticker.emoji.isPaid
                        )
                    })
                }
            }
            // Taken after all of the page's rows are added, so the stop index is exclusive.
            val finishIndex = items.size
            itemsPageIds.add(
                PageIdIndices(
                    pageIdStartIndex = startIndex,
                    pageIdStopIndex = finishIndex,
                    pageId = page.id
                )
            )
        }

        // Compares the rows still held in this.items with the new local list, so it has to run
        // before the field is replaced.
        val diffResult = DiffUtil.calculateDiff(ItemDiffUtilCallback(this.items, items))

        // Both fields are assigned before dispatchUpdatesTo, so that getItemCount and binding
        // already see the new rows when the RecyclerView handles the notifications.
        this.items = items
        this.itemsPageIds = itemsPageIds

        diffResult.dispatchUpdatesTo(this)
    }

    private var selectedStickerIds = setOf<String>()
    /**
     * The rows stay the same; the diff compares that one list under the old and the new set. Only
     * rows whose membership flipped are notified: going from {a} to {b} rebinds the rows for a and
     * b and no others.
     */
    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        val diffResult =
            DiffUtil.calculateDiff(
                SelectedStickersDiffUtilCallback(
                    items,
                    this.selectedStickerIds,
                    selectedStickerIds
                )
            )

        // Stored before dispatch so that the rebound sticker rows read the new set in
        // onBindViewHolder.
        this.selectedStickerIds = selectedStickerIds

        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the enum ordinal; onCreateViewHolder decodes it with values().
        return getItemViewTypeEnum(position).ordinal
    }

    /**
     * The same as getItemViewType(), but returns ItemViewType enum
     */
    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    /**
     * Unlike getItemViewTypeEnum, which throws for a position outside the rows, this returns null.
     */
    fun getItemViewTypeEnumSpanHack(position: Int): ItemViewType? {
        return items.getOrNull(position)?.viewType
    }

    /**
     * Scans the page ranges from the last rebuild in order. It returns null for a position outside
     * every range, and a page with no rows never matches.
     */
    fun getPageIdOfItemPosition(itemPosition: Int): String? {
        itemsPageIds.forEach {
            if (it.pageIdStartIndex <= itemPosition && itemPosition < it.pageIdStopIndex) {
                return it.pageId
            }
        }

        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Sticker and StickerRecent build the same holder type but keep separate view types, so
        // the RecyclerView recycles their holders in separate pools. ButtonCreateStory also gets a
        // holder here.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.Search -> {
                createSearchViewHolder(parent)
            }
            ItemViewType.ButtonShowStickerConstructor -> {
                createStickerConstructorViewHolder(parent)
            }
            ItemViewType.ButtonGetPremium -> {
                createGetPremiumSubscriptionViewHolder(parent)
            }
            ItemViewType.ButtonCreateStory -> {
                createInstagramStoryViewHolder(parent)
            }
            ItemViewType.StoriesGrid -> {
                createStoriesViewHolder(parent)
            }
            ItemViewType.CategoryName -> {
                createCategoryNameViewHolder(parent)
            }
            ItemViewType.Sticker -> {
                createStickerViewHolder(parent)
            }
            ItemViewType.StickerRecent -> {
                createStickerViewHolder(parent)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only four kinds need data. Search and button rows get all they need when they are
        // created, so the else branch does nothing.
        when (ItemViewType.values()[getItemViewType(position)]) {
            ItemViewType.StoriesGrid -> {
                // The casts rely on rebuildItems pairing each Item subclass with its own view
                // type.
                val item = items[position] as Item.StoriesGrid
                (holder as StoriesViewHolder).bind(item)
            }
            ItemViewType.Sticker -> {
                val item = items[position] as Item.StickerItem
                (holder as StickerViewHolder).bind(
                    item,
                    isSelected = selectedStickerIds.contains(item.sticker.emoji.id)
                )
            }
            ItemViewType.CategoryName -> {
                val item = items[position] as Item.CategoryName
                (holder as CategoryNameViewHolder).bind(item)
            }
            ItemViewType.StickerRecent -> {
                val item = items[position] as Item.StickerRecent
                (holder as StickerViewHolder)
                    .bind(item, isSelected = selectedStickerIds.contains(item.sticker.emoji.id))
            }
            else -> Unit
        }
    }

    /**
     * The position of the page's first row from the last rebuild, or null if that page id was not
     * in the data.
     */
    fun getPageHeaderPosition(pageId: String): Int? {
        return pageHeaderPosition[pageId]
    }

    /**
     * Filled only by rebuildItems and read only through getPageHeaderPosition.
     */
    private val pageHeaderPosition: MutableMap<String, Int> = mutableMapOf()

    /**
     * One object implements every child listener, so the single constructor listener can be passed
     * to every holder and view.
     */
    interface Listener : StickersSearchView.Listener, StickerConstructorViewHolder.Listener,
        GetPremiumViewHolder.Listener, InstagramStoryViewHolder.Listener,
        StickerViewHolder.Listener, StoriesView.Listener

    private fun createSearchViewHolder(parent: ViewGroup): SearchViewHolder {
        val view = StickersSearchView(parent.context)
        // Full width and content height. The category and sticker views are not given layout
        // params here.
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return SearchViewHolder(view, listener)
    }

    /**
     * Wires the listener once, at creation, because the row has nothing to bind later.
     */
    class SearchViewHolder(view: StickersSearchView, private val listener: Listener) :
        RecyclerView.ViewHolder(view) {
        init {
            view.listener = listener
        }
    }

    private fun createStickerConstructorViewHolder(parent: ViewGroup): StickerConstructorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_sticker_constructor, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return StickerConstructorViewHolder(view, listener)
    }

    /**
     * The whole inflated row is clickable, and the click carries no row data.
     */
    class StickerConstructorViewHolder(root: View, private val listener: Listener) :
        RecyclerView.ViewHolder(root) {
        interface Listener {
            fun onShowStickerConstructorClicked()
        }

        init {
            root.setOnClickListener {
                listener.onShowStickerConstructorClicked()
            }
        }
    }

    private fun createInstagramStoryViewHolder(parent: ViewGroup): InstagramStoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_add_instagram_story, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return InstagramStoryViewHolder(view, listener)
    }

    class InstagramStoryViewHolder(root: View, private val listener: Listener) :
        RecyclerView.ViewHolder(root) {
        interface Listener {
            fun onCreateInstagramStoryClicked()
        }

        init {
            root.setOnClickListener {
                listener.onCreateInstagramStoryClicked()
            }
        }
    }

    private fun createGetPremiumSubscriptionViewHolder(parent: ViewGroup): GetPremiumViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_get_premium, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return GetPremiumViewHolder(view, listener)
    }

    class GetPremiumViewHolder(root: View, private val listener: Listener) :
        RecyclerView.ViewHolder(root) {
        interface Listener {
            fun onGetPremiumClicked()
        }

        init {
            root.setOnClickListener {
                listener.onGetPremiumClicked()
            }
        }
    }

    private fun createCategoryNameViewHolder(parent: ViewGroup): CategoryNameViewHolder {
        val view = CategoriesWithStickersHeaderView(parent.context)
        return CategoryNameViewHolder(view)
    }

    /**
     * bind only sets the caption text, so a reused holder shows the latest row's caption.
     */
    class CategoryNameViewHolder(private val view: CategoriesWithStickersHeaderView) :
        RecyclerView.ViewHolder(view) {

        fun bind(categoryName: Item.CategoryName) {
            view.setCaption(categoryName.categoryName)
        }
    }

    private fun createStoriesViewHolder(parent: ViewGroup): StoriesViewHolder {
        val stories = StoriesView(parent.context)

        stories.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return StoriesViewHolder(stories, listener)
    }

    /**
     * The listener is set once, in init, while bind pushes all four of the row's values each time
     * the holder is reused.
     */
    class StoriesViewHolder(val storiesView: StoriesView, listener: Listener) :
        RecyclerView.ViewHolder(storiesView) {
        init {
            storiesView.setListener(listener)
        }

        fun bind(item: Item.StoriesGrid) {
            storiesView.setStories(item.stories)
            storiesView.setIconUrl(item.buttonIconUrl)
            storiesView.setMonetizationIcon(item.monetizationIcon)
            storiesView.setHasSubscription(item.hasSubscription)
        }
    }

    private fun createStickerViewHolder(parent: ViewGroup): StickerViewHolder {
        return StickerViewHolder(
            StickerView(
                parent.context,
                StickerView.ForceSquareMode.BY_WIDTH
            ), listener
        )
    }

    /**
     * Shared by Sticker and StickerRecent rows. It keeps the bound values so that clicks can
     * report them.
     */
    class StickerViewHolder(
        val stickerView: StickerView,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(stickerView) {
        /**
         * sticker and pageId are read by the click listener, so the holder has to be bound before
         * any click.
         */
        private lateinit var sticker: Sticker
        lateinit var pageId: String
            private set
        /**
         * -1 until the first bind.
         */
        private var pagePosition: Int = -1
        var stickerPosition: Int = -1
            private set

        init {
            // Set once, it reads the fields only when a click happens, so after recycling it
            // reports whatever the latest bind stored.
            stickerView.setOnClickListener {
                listener.onStickerClicked(sticker, pageId, pagePosition, stickerPosition)
            }
        }

        fun bind(stickerItem: Item.StickerItem, isSelected: Boolean) {
            sticker = stickerItem.sticker
            pageId = stickerItem.pageId
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition
            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.setSelected(isSelected)
        }

        fun bind(stickerItem: Item.StickerRecent, isSelected: Boolean) {
            sticker = stickerItem.sticker
            // StickerRecent has no page id, so the recent page's id is used and the listener can
            // treat both row kinds alike.
            pageId = StickersTabPageRecent.ID
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition
            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.setSelected(isSelected)
        }

        interface Listener {
            fun onStickerClicked(
                sticker: Sticker,
                pageId: String,
                pagePosition: Int,
                stickerPosition: Int
            )
        }
    }

    /**
     * Compares the rows of two rebuilds so that only inserted, removed, moved or changed rows are
     * notified.
     */
    private class ItemDiffUtilCallback(
        private val oldItems: List<Item>,
        private val newItems: List<Item>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Identity: the view types must match, then a per-kind key decides. Data-free rows always
         * match, the grid matches by equal stories lists, captions by text and stickers by emoji
         * id. A renamed caption or new stories list therefore counts as a removal plus an
         * insertion, not a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            if (oldItem.viewType != newItem.viewType) return false

            return when (oldItem.viewType) {
                ItemViewType.Search -> true
                ItemViewType.ButtonShowStickerConstructor -> true
                ItemViewType.ButtonGetPremium -> true
                ItemViewType.ButtonCreateStory -> true
                ItemViewType.StoriesGrid -> {
                    oldItem as Item.StoriesGrid
                    oldItem.stories == (newItem as Item.StoriesGrid).stories
                }
                ItemViewType.CategoryName -> {
                    oldItem as Item.CategoryName
                    oldItem.categoryName == (newItem as Item.CategoryName).categoryName
                }
                ItemViewType.Sticker -> {
                    oldItem as Item.StickerItem
                    oldItem.sticker.emoji.id == (newItem as Item.StickerItem).sticker.emoji.id
                }
                ItemViewType.StickerRecent -> {
                    oldItem as Item.StickerRecent
                    oldItem.sticker.emoji.id == (newItem as Item.StickerRecent).sticker.emoji.id
                }
            }
        }

        /**
         * Contents: data class equality, so a change in isLocked, positions, page id, or the
         * grid's subscription or icon triggers a rebind. Sticker rows also compare faceMyself.id.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            if (oldItem.viewType != newItem.viewType) return false

            return when (oldItem.viewType) {
                ItemViewType.Search -> true
                ItemViewType.ButtonShowStickerConstructor -> true
                ItemViewType.ButtonGetPremium -> true
                ItemViewType.ButtonCreateStory -> true
                ItemViewType.StoriesGrid -> {
                    oldItem as Item.StoriesGrid
                    oldItem == (newItem as Item.StoriesGrid)
                }
                ItemViewType.CategoryName -> {
                    oldItem as Item.CategoryName
                    oldItem == (newItem as Item.CategoryName)
                }
                ItemViewType.Sticker -> {
                    oldItem as Item.StickerItem
                    oldItem.sticker.faceMyself.id == (newItem as Item.StickerItem).sticker.faceMyself.id &&
                            oldItem == newItem
                }
                ItemViewType.StickerRecent -> {
                    oldItem as Item.StickerRecent
                    oldItem == (newItem as Item.StickerRecent)
                }
            }
        }
    }

    /**
     * Both sides use the same row list, so the sizes are equal and each position maps to itself.
     */
    private class SelectedStickersDiffUtilCallback(
        private val items: List<Item>,
        private val selectedStickerIdsOld: Set<String>,
        private val selectedStickerIdsNew: Set<String>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return items.size
        }

        override fun getNewListSize(): Int {
            return oldListSize
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        /**
         * Only sticker rows can differ: a row is changed when its emoji id's membership differs
         * between the two sets. Other rows always report unchanged.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val item = items[oldItemPosition]
            return when (item.viewType) {
                ItemViewType.Sticker -> {
                    item as Item.StickerItem
                    selectedStickerIdsOld.contains(item.sticker.emoji.id) == selectedStickerIdsNew.contains(
                        item.sticker.emoji.id
                    )
                }
                ItemViewType.StickerRecent -> {
                    item as Item.StickerRecent
                    selectedStickerIdsOld.contains(item.sticker.emoji.id) == selectedStickerIdsNew.contains(
                        item.sticker.emoji.id
                    )
                }
                else -> true
            }
        }
    }

    /**
     * The range covers row positions from the rebuild that built it; pageIdStartIndex is inclusive
     * and pageIdStopIndex is exclusive.
     */
    data class PageIdIndices(
        val pageIdStartIndex: Int,
        val pageIdStopIndex: Int,
        val pageId: String
    )
}
