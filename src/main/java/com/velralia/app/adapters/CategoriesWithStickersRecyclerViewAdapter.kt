/*
 * Flattens a StickersTabData into one list of typed rows for a RecyclerView. Each page contributes
 * an optional caption, then special rows such as search or the utility buttons on the popular
 * page, then sticker cells. Unless categories are always expanded, sticker pages are clipped to a
 * few rows behind show more and show less rows. Every input that shapes the rows (data, face
 * style, subscription, stories, the create-story flag, show-more presses) goes through
 * rebuildItems, which rebuilds the list, records each page's item range and first position, and
 * applies the change through DiffUtil. Selection changes skip the rebuild and use a second diff
 * callback that only flags stickers whose selected state flipped. Holders report clicks to the
 * single Listener passed in; show more and show less clicks first pass through an internal
 * listener that updates the per-page press counts.
 */
package com.velralia.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.app.data.StickersTabData
import com.velralia.app.data.StickersTabPageCaption
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageRecent
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.app.data.StickersTabPageStickers
import com.velralia.app.fragments.main.CategoriesWithStickersUtilityButtonsState
import com.velralia.core.StickerClickOperationMode
import com.velralia.app.views.main.emojis.CategoriesWithStickersHeaderView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.app.views.main.emojis.StickersSearchView
import com.velralia.app.views.main.emojis.StoriesView
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker

import java.lang.ref.WeakReference

/**
 * numberOfStickersInRow sets how many stickers a clipped page shows, isCategoriesAlwaysExpanded
 * turns clipping off entirely, and operationMode together with faceStyle decides which utility
 * rows the popular page gets.
 */
class CategoriesWithStickersRecyclerViewAdapter(
    private val listener: Listener,
    private val operationMode: StickerClickOperationMode,
    faceStyle: FaceStyle,
    private val isCategoriesAlwaysExpanded: Boolean,
    val numberOfStickersInRow: Int,
    private val createStoryIconUrl: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Rows a long page shows before any show more press.
         */
        private const val NUMBER_OF_ROWS_IN_MINIMIZED_CATEGORY = 3
        /**
         * Rows added to a long page by each show more press.
         */
        private const val NUMBER_OF_ROWS_IN_SHOW_MORE_STEP = 6

        const val NUMBER_OF_STICKERS_RECENT_IN_ROW = 4
    }

    /**
     * With 5 stickers per row this is 15 stickers when minimized, and
     * numberOfSickersInShowMoreStep below is 30 stickers per press.
     */
    private val numberOfStickersInMinimizedCategory = numberOfStickersInRow * NUMBER_OF_ROWS_IN_MINIMIZED_CATEGORY
    private val numberOfSickersInShowMoreStep = numberOfStickersInRow * NUMBER_OF_ROWS_IN_SHOW_MORE_STEP

    /**
     * Only matters on the popular page while utilityButtonsState is SHOW_BUTTONS_FOR_ANIME; in the
     * other states the create-story row is never added.
     */
    private var shouldDisplayCreateStoryButton = false

    private var hasSubscription = false

    fun setShouldDisplayCreateStoryButton(shouldDisplayCreateStoryButton: Boolean) {
        // Returning early on an unchanged value skips a full rebuild and diff.
        if (this.shouldDisplayCreateStoryButton == shouldDisplayCreateStoryButton)
            return

        this.shouldDisplayCreateStoryButton = shouldDisplayCreateStoryButton
        rebuildItems(data)
    }

    /**
     * A different style can change utilityButtonsState, so the rows are rebuilt; setting the same
     * style does nothing.
     */
    var faceStyle: FaceStyle = faceStyle
        set(value) {
            if (field == value)
                return

            field = value
            rebuildItems(data)
        }

    /**
     * Recomputed on every read from operationMode and the current faceStyle: SELECT hides all
     * utility rows, and SHARE picks the anime or kenga set from the face style.
     */
    private val utilityButtonsState: CategoriesWithStickersUtilityButtonsState
        get() {
            return when (operationMode) {
                StickerClickOperationMode.SELECT -> CategoriesWithStickersUtilityButtonsState.HIDE_ALL_BUTTONS
                StickerClickOperationMode.SHARE -> {
                    when (faceStyle) {
                        // MAU faces get the anime buttons, as they get the anime emotion names.
                        FaceStyle.ANIME, FaceStyle.MAU -> CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_ANIME
                        FaceStyle.KENGA -> CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_KENGA
                    }
                }
            }
        }

    /**
     * The show more/less listener reaches the adapter through this reference and silently does
     * nothing if it has been cleared.
     */
    private val weakThis = WeakReference(this)

    /**
     * Internal handler for the show more and show less rows; it changes the press count for the
     * page and rebuilds, so the clipped length follows the click.
     */
    private val listenerShowMoreOrLessStickers = object : ShowMoreStickersViewHolder.Listener, ShowLessStickersViewHolder.Listener {
        override fun onShowMoreStickersClicked(pageId: String, pagePosition: Int) {
            val adapter = weakThis.get() ?: return

            adapter.showMoreStickers(pageId)
        }

        override fun onShowLessStickersClicked(pageId: String) {
            val adapter = weakThis.get() ?: return

            adapter.showLessStickers(pageId)
        }
    }

    /**
     * Every assignment rebuilds the rows, even when the same object is assigned again; the field
     * is kept so the other setters can rebuild from the latest data.
     */
    var data: StickersTabData = StickersTabData(listOf()) // Keep reference to the most recent data
        set(value) {
            field = value
            rebuildItems(value)
        }

    /**
     * The rows currently shown; getItemCount and binding read this, and only rebuildItems replaces
     * it.
     */
    private var items: List<Item> = listOf()
    /**
     * One half-open [start, stop) item range per page, in page order, used by
     * getPageIdOfItemPosition.
     */
    private var itemsPageIds: List<PageIdIndices> = listOf()

    /**
     * Show more presses per page id. Entries survive rebuilds and data changes, are created at 0
     * the first time a page is clipped, and show less resets them to 0.
     */
    private val showMoreTimesPressed = mutableMapOf<String, Int>()

    /**
     * Cleared and refilled on each rebuild.
     */
    private val pageHeaderPosition = mutableMapOf<String, Int>() // pageId -> position of the page's first item

    /**
     * Read while binding sticker rows; replaced only through setSelectedStickerIds.
     */
    private var selectedStickerIds = setOf<String>()

    private fun showMoreStickers(pageId: String) {
        // getValue throws on a missing key, but a show more row is only produced for a page that
        // already went through getOrPut in rebuildItems, so the key exists when this runs.
        val showMoreTimes = showMoreTimesPressed.getValue(pageId)
        showMoreTimesPressed[pageId] = showMoreTimes + 1
        rebuildItems(data)
    }

    private fun showLessStickers(pageId: String) {
        // Resets the page to its minimized length instead of stepping back one press at a time.
        showMoreTimesPressed[pageId] = 0
        rebuildItems(data)
    }

    fun setHasSubscription(hasSubscription: Boolean) {
        // No equality guard here: each call rebuilds, which updates isLocked on sticker rows and
        // adds or drops the premium row.
        this.hasSubscription = hasSubscription
        rebuildItems(data)
    }

    /**
     * Builds the new row list and page ranges from scratch, diffs it against the rows currently
     * shown, then swaps it in and sends the changes to the RecyclerView.
     */
    private fun rebuildItems(data: StickersTabData) {
        val oldItems = items
        val newItems = mutableListOf<Item>()
        val newItemsIds = mutableListOf<PageIdIndices>()

        // Positions from the previous build would be stale once rows shift, so the map is emptied
        // first.
        pageHeaderPosition.clear()

        for ((categoryPosition, page) in data.pages.withIndex()) {
            val pageStartIndex = newItems.size

            // This is the page's first row, whatever kind it is. A page that yields no rows gets
            // the same position as the next page's first row.
            pageHeaderPosition[page.id] = newItems.size

            // Only caption pages get a name row; other pages start directly with their special or
            // sticker rows.
            if (page is StickersTabPageCaption)
                newItems += PageNameItem(page.caption)

            // Special pages
            if (page.id == StickersTabPageSearch.ID)
                newItems += SearchItem()

            // Utility rows sit only on the popular page. The kenga set always includes stories and
            // the sticker constructor, the anime set depends on the create-story flag, and both
            // add the premium row only without a subscription.
            if (page.id == StickersTabPagePopular.ID) {
                when (utilityButtonsState) {
                    CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_ANIME -> {
                        if (shouldDisplayCreateStoryButton)
                            newItems += CreateInstagramStoryItem()
                        if (!hasSubscription)
                            newItems += GetPremiumSubscriptionItem()
                    }
                    CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_KENGA -> {
                        // The item carries the stories list as of this rebuild, so setStories with
                        // a different list makes DiffUtil treat it as a new item.
                        newItems += StoriesItem(storiesList);
                        newItems += (ShowStickerConstructorItem())
                        if (!hasSubscription)
                            newItems += GetPremiumSubscriptionItem()
                    }
                    else -> Unit
                }
            }

            if (page is StickersTabPageStickers) {
                val stickers = page.stickers

                // Recent
                val newPageStickerItems = if (page.id == StickersTabPageRecent.ID) {
                    stickers.mapIndexed { stickerPosition, sticker ->
                        StickerRecentItem(
                            sticker,
                            categoryPosition,
                            stickerPosition,
                            !hasSubscription && sticker.emoji.isPaid
                        )
                    }
                } else {
                    stickers.mapIndexed { stickerPosition, sticker ->
                        StickerItem(
                            sticker,
                            page.id,
                            categoryPosition,
                            stickerPosition,
                            !hasSubscription && sticker.emoji.isPaid
                        )
                    }
                }

                // With categories always expanded, every sticker is added and no show more/less
                // rows appear.
                if (isCategoriesAlwaysExpanded) {
                    newItems += newPageStickerItems
                } else {
                    val isShowMoreVisible: Boolean
                    val isShowLessVisible: Boolean

                    val end: Int
                    // The recent page is never clipped and never gets show more/less rows.
                    if (page.id == StickersTabPageRecent.ID) {
                        end = newPageStickerItems.size
                        isShowLessVisible = false
                        isShowMoreVisible = false
                    } else if (newPageStickerItems.size <= numberOfStickersInMinimizedCategory) {
                        end = newPageStickerItems.size
                        isShowLessVisible = false
                        isShowMoreVisible = false
                    } else {
                        // Example with 15 minimized and 30 per press on a 50-sticker page: 0
                        // presses gives end 15 and show more, 1 press gives 45 and show more, and
                        // 2 presses gives 75, so end is capped at 50 and show less appears.
                        val showMoreTimesPressed = showMoreTimesPressed.getOrPut(page.id) { 0 }
                        val numberStickersVisible = numberOfStickersInMinimizedCategory + showMoreTimesPressed * numberOfSickersInShowMoreStep
                        end = if (stickers.size <= numberStickersVisible)
                            stickers.size
                        else
                            numberStickersVisible
                        // Show less appears once every sticker is visible; until then show more
                        // appears instead.
                        isShowLessVisible = (end == stickers.size)
                        isShowMoreVisible = !isShowLessVisible
                    }

                    // end never exceeds the list size, because each branch caps it there.
                    newItems.addAll(newPageStickerItems.subList(0, end))

                    // At most one of the two rows is added, and it always follows the page's
                    // stickers.
                    when {
                        isShowLessVisible -> newItems += ShowLessStickersItem(page.id)
                        isShowMoreVisible -> newItems += ShowMoreStickersItem(page.id, categoryPosition)
                    }
                }
            }

            val pageStopIndex = newItems.size

            // The stop index is exclusive, so a page with no rows has start == stop and no
            // position ever maps to it.
            newItemsIds += PageIdIndices(pageStartIndex, pageStopIndex, page.id)
        }

        // The diff has to compare against the old list, so it is computed before items is
        // replaced.
        val diffUtilDiffResult = DiffUtil.calculateDiff(ItemDiffUtilCallback(oldItems, newItems))

        this.items = newItems
        itemsPageIds = newItemsIds

        // Updates are dispatched only after items and itemsPageIds hold the new state, because the
        // RecyclerView may call getItemCount and bind while handling them.
        diffUtilDiffResult.dispatchUpdatesTo(this)
    }

    /**
     * Both sides of this diff are the same row list, so it can only produce change notifications
     * for rows whose selected state differs. items must be current when this is called.
     */
    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        val diffUtilDiffResult = DiffUtil.calculateDiff(SelectedStickersDiffUtilCallback(this.items, this.selectedStickerIds, selectedStickerIds))

        this.selectedStickerIds = selectedStickerIds

        diffUtilDiffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type int; onCreateViewHolder turns it back into the enum
        // with values()[viewType].
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    /**
     * Returns null for a position outside the current rows instead of throwing like
     * getItemViewTypeEnum.
     */
    fun getItemViewTypeEnumSpanHack(position: Int): ItemViewType? {
        return items.getOrNull(position)?.viewType
    }

    /**
     * Linear scan over the page ranges; returns null when the position falls in no page's range.
     */
    fun getPageIdOfItemPosition(itemPosition: Int):  String? {
        for (pageIdIndices in itemsPageIds) {
            if (pageIdIndices.pageIdStartIndex <= itemPosition && itemPosition < pageIdIndices.pageIdStopIndex) {
                return pageIdIndices.pageId
            }
        }

        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Maps the int back with values()[viewType], the inverse of getItemViewType, so the enum
        // order only has to match within one run.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.SEARCH -> createSearchViewHolder(parent)
            ItemViewType.SHOW_STICKER_CONSTRUCTOR -> createStickerConstructorViewHolder(parent)
            ItemViewType.GET_PREMIUM -> createGetPremiumSubscriptionViewHolder(parent)
            ItemViewType.CREATE_INSTAGRAM_STORY -> createInstagramStoryViewHolder(parent)
            ItemViewType.STORIES -> createStoriesViewHolder(parent)
            ItemViewType.SHOW_MORE_STICKERS -> createShowMoreStickersViewHolder(parent)
            ItemViewType.SHOW_LESS_STICKERS -> createShowLessStickersViewHolder(parent)
            ItemViewType.CATEGORY_NAME -> createCategoryNameViewHolder(parent)
            ItemViewType.STICKER -> createStickerViewHolder(parent)
            // Recent stickers share the regular sticker holder; the two cases differ only in which
            // bind overload runs.
            ItemViewType.STICKER_RECENT -> createStickerViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // SEARCH, SHOW_STICKER_CONSTRUCTOR, GET_PREMIUM and CREATE_INSTAGRAM_STORY fall to the
        // else branch because their holders keep no per-position state and are set up in their
        // constructors.
        when (ItemViewType.values()[getItemViewType(position)]) {
            ItemViewType.CATEGORY_NAME -> {
                val categoryNameViewHolder = holder as CategoryNameViewHolder
                categoryNameViewHolder.bind(items[position] as PageNameItem)
            }
            ItemViewType.STICKER -> {
                val stickerItem = items[position] as StickerItem
                val stickerViewHolder = holder as StickerViewHolder
                stickerViewHolder.bind(stickerItem, selectedStickerIds.contains(stickerItem.sticker.emoji.id))
            }
            ItemViewType.STORIES -> {
                val storiesViewHolder = holder as StoriesViewHolder
                // Bound from the adapter's current storiesList and the constructor's icon URL, not
                // from the StoriesItem at this position.
                storiesViewHolder.bind(storiesList, createStoryIconUrl)

            }
            ItemViewType.STICKER_RECENT -> {
                val stickerItem = items[position] as StickerRecentItem
                val stickerViewHolder = holder as StickerViewHolder
                stickerViewHolder.bind(stickerItem, selectedStickerIds.contains(stickerItem.sticker.emoji.id))
            }
            ItemViewType.SHOW_MORE_STICKERS -> {
                val showMoreStickersViewHolder = holder as ShowMoreStickersViewHolder
                showMoreStickersViewHolder.bind(items[position] as ShowMoreStickersItem)
            }
            ItemViewType.SHOW_LESS_STICKERS -> {
                val showLessStickersViewHolder = holder as ShowLessStickersViewHolder
                showLessStickersViewHolder.bind(items[position] as ShowLessStickersItem)
            }
            else -> Unit
        }
    }

    /**
     * Returns null for a page id that was not in the data at the last rebuild.
     */
    fun getPageHeaderPosition(pageId: String): Int? {
        return pageHeaderPosition[pageId]
    }

    private fun createSearchViewHolder(parent: ViewGroup): SearchViewHolder {
        val view = StickersSearchView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return SearchViewHolder(view, listener)
    }

    private fun createStickerConstructorViewHolder(parent: ViewGroup): StickerConstructorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_sticker_constructor, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return StickerConstructorViewHolder(view, listener)
    }

    private fun createGetPremiumSubscriptionViewHolder(parent: ViewGroup): GetPremiumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_get_premium, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return GetPremiumViewHolder(view, listener)
    }

    private fun createInstagramStoryViewHolder(parent: ViewGroup): InstagramStoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_add_instagram_story, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return InstagramStoryViewHolder(view,  listener)
    }

    private fun createCategoryNameViewHolder(parent: ViewGroup): CategoryNameViewHolder {
        val view = CategoriesWithStickersHeaderView(parent.context)
        return CategoryNameViewHolder(view)
    }

    private fun createStoriesViewHolder(parent: ViewGroup): StoriesViewHolder {
        val view = StoriesView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return StoriesViewHolder(view, listener)
    }

    private fun createShowMoreStickersViewHolder(parent: ViewGroup): ShowMoreStickersViewHolder {
        // Show more and show less inflate the same layout; the title is set once here because it
        // is fixed for each view type.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_categories_with_stickers_show_stickers, parent, false)
        val title = view.findViewById<TextView>(R.id.view_categories_with_stickers_show_stickers_title)
        title.setText(R.string.main_screen_show_more)
        return ShowMoreStickersViewHolder(view, listenerShowMoreOrLessStickers, listener)
    }

    private fun createShowLessStickersViewHolder(parent: ViewGroup): ShowLessStickersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_categories_with_stickers_show_stickers, parent, false)
        val title = view.findViewById<TextView>(R.id.view_categories_with_stickers_show_stickers_title)
        title.setText(R.string.main_screen_show_less)
        return ShowLessStickersViewHolder(view, listenerShowMoreOrLessStickers)
    }

    private fun createStickerViewHolder(parent: ViewGroup): StickerViewHolder {
        val view = StickerView(parent.context, true)
        return StickerViewHolder(view, listener)
    }

    /**
     * Each constant needs a branch in onCreateViewHolder. Reordering the constants changes the int
     * view types but stays consistent within one run.
     */
    enum class ItemViewType {
        SEARCH,
        SHOW_STICKER_CONSTRUCTOR,
        GET_PREMIUM,
        CREATE_INSTAGRAM_STORY,
        STORIES,
        SHOW_MORE_STICKERS,
        SHOW_LESS_STICKERS,
        CATEGORY_NAME,
        STICKER,
        STICKER_RECENT
    }

    // Items
    abstract class Item(val viewType: ItemViewType)

    class SearchItem : Item(ItemViewType.SEARCH)
    data class StoriesItem(val stories: List<Sticker>) : Item(ItemViewType.STORIES)
    class ShowStickerConstructorItem : Item(ItemViewType.SHOW_STICKER_CONSTRUCTOR)
    class GetPremiumSubscriptionItem : Item(ItemViewType.GET_PREMIUM)
    class CreateInstagramStoryItem : Item(ItemViewType.CREATE_INSTAGRAM_STORY)
    /**
     * categoryPosition is the page's index in data.pages, passed on to the click listeners.
     */
    data class ShowMoreStickersItem(val pageId: String, val categoryPosition: Int) : Item(ItemViewType.SHOW_MORE_STICKERS)
    data class ShowLessStickersItem(val pageId: String) : Item(ItemViewType.SHOW_LESS_STICKERS)
    data class PageNameItem(val categoryName: String) : Item(ItemViewType.CATEGORY_NAME)
    /**
     * isLocked and both positions are part of data-class equality, so a change in any of them
     * makes areContentsTheSame false and the row is rebound.
     */
    data class StickerItem(val sticker: Sticker, val pageId: String, val pagePosition: Int, val stickerPosition: Int, val isLocked: Boolean) : Item(ItemViewType.STICKER)
    /**
     * Carries no page id; StickerViewHolder substitutes StickersTabPageRecent.ID when binding it.
     */
    data class StickerRecentItem(val sticker: Sticker, val pagePosition: Int, val stickerPosition: Int, val isLocked: Boolean) : Item(ItemViewType.STICKER_RECENT)

    /**
     * Identity: rows of different types never match. Single-instance rows match by type alone,
     * show more/less rows match by page id, captions by text, stickers by emoji id, and stories by
     * list equality.
     */
    private class ItemDiffUtilCallback(private val oldItems: List<Item>, private val newItems: List<Item>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            // Checked first so the casts in each branch below always see the expected class.
            if (oldItem.viewType != newItem.viewType)
                return false

            return when (oldItem.viewType) {
                ItemViewType.SEARCH -> true
                ItemViewType.SHOW_STICKER_CONSTRUCTOR -> true
                ItemViewType.GET_PREMIUM -> true
                ItemViewType.CREATE_INSTAGRAM_STORY -> true
                ItemViewType.STORIES -> {
                    oldItem as StoriesItem
                    newItem as StoriesItem
                    oldItem.stories == newItem.stories
                }
                ItemViewType.SHOW_MORE_STICKERS -> {
                    oldItem as ShowMoreStickersItem
                    newItem as ShowMoreStickersItem
                    oldItem.pageId == newItem.pageId
                }
                ItemViewType.SHOW_LESS_STICKERS -> {
                    oldItem as ShowLessStickersItem
                    newItem as ShowLessStickersItem
                    oldItem.pageId == newItem.pageId
                }
                ItemViewType.CATEGORY_NAME -> {
                    oldItem as PageNameItem
                    newItem as PageNameItem
                    oldItem.categoryName == newItem.categoryName
                }
                ItemViewType.STICKER -> {
                    oldItem as StickerItem
                    newItem as StickerItem
                    oldItem.sticker.emoji.id == newItem.sticker.emoji.id
                }
                ItemViewType.STICKER_RECENT -> {
                    oldItem as StickerRecentItem
                    newItem as StickerRecentItem
                    oldItem.sticker.emoji.id == newItem.sticker.emoji.id
                }
            }
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Single-instance rows always count as unchanged. For the rest, data-class equality
         * compares every property, and any difference triggers a rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            return when (oldItem.viewType) {
                ItemViewType.SEARCH -> true
                ItemViewType.SHOW_STICKER_CONSTRUCTOR -> true
                ItemViewType.GET_PREMIUM -> true
                ItemViewType.CREATE_INSTAGRAM_STORY -> true
                else -> oldItem == newItem
            }
        }
    }

    /**
     * Treats one unchanged list as both old and new. A sticker row counts as changed only if its
     * emoji id is in exactly one of the two selection sets, and every other row counts as
     * unchanged.
     */
    private class SelectedStickersDiffUtilCallback(val items: List<Item>, val selectedStickerIdsOld: Set<String>, val selectedStickerIdsNew: Set<String>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return items.size
        }

        override fun getNewListSize(): Int {
            // The new list has the same size as the old one, because the rows themselves do not
            // change here.
            return oldListSize
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Position-for-position identity means DiffUtil reports no moves, inserts or removals,
            // only changes.
            return true
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val item = items[oldItemPosition]
            return when (item.viewType) {
                ItemViewType.STICKER -> {
                    item as StickerItem
                    selectedStickerIdsOld.contains(item.sticker.emoji.id) == selectedStickerIdsNew.contains(item.sticker.emoji.id)
                }
                ItemViewType.STICKER_RECENT -> {
                    item as StickerRecentItem
                    selectedStickerIdsOld.contains(item.sticker.emoji.id) == selectedStickerIdsNew.contains(item.sticker.emoji.id)
                }
                else -> true
            }
        }
    }

    /**
     * One host object implements every click callback the holders need.
     * ShowLessStickersViewHolder.Listener is not included, so show less clicks reach only the
     * adapter's internal handler.
     */
    interface Listener: StickersSearchView.Listener,
        StickerConstructorViewHolder.Listener,
        GetPremiumViewHolder.Listener,
        InstagramStoryViewHolder.Listener,
        StickerViewHolder.Listener,
        ShowMoreStickersViewHolder.Listener,
        StoriesView.Listener
    {

    }

    /**
     * pageIdStopIndex is exclusive.
     */
    data class PageIdIndices(val pageIdStartIndex: Int, val pageIdStopIndex: Int, val pageId: String)

    // View holders
    class SearchViewHolder(view: StickersSearchView, private val listener: Listener) : RecyclerView.ViewHolder(view) {
        init {
            view.listener = listener
        }
    }

    class StickerConstructorViewHolder(view: View, private val listener: Listener) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                listener.onShowStickerConstructorClicked()
            }
        }

        interface Listener {
            fun onShowStickerConstructorClicked()
        }
    }

    class GetPremiumViewHolder(view: View, private val listener: Listener) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                listener.onGetPremiumClicked()
            }
        }

        interface Listener {
            fun onGetPremiumClicked()
        }
    }

    class InstagramStoryViewHolder(view: View, private val listener: Listener) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                listener.onCreateInstagramStoryClicked()
            }
        }

        interface Listener {
            fun onCreateInstagramStoryClicked()
        }
    }

    /**
     * Holds two listeners: the adapter's internal one and the external one.
     */
    class ShowMoreStickersViewHolder(view: View,
                                     private val listenerShowMoreOrLessStickers: Listener,
                                     private val listener: Listener,

    ) : RecyclerView.ViewHolder(view) {
        /**
         * Set in bind; the click handler reads it, so a click relies on bind having run first.
         */
        private lateinit var pageId: String
        private var pagePosition: Int = -1;

        init {
            view.setOnClickListener {
                // The internal listener runs first, so the adapter has already grown the page and
                // rebuilt before the external listener hears about the click.
                listenerShowMoreOrLessStickers.onShowMoreStickersClicked(pageId, pagePosition)
                listener.onShowMoreStickersClicked(pageId, pagePosition)
            }
        }

        fun bind(item: ShowMoreStickersItem) {
            pageId = item.pageId
            pagePosition = item.categoryPosition
        }

        interface Listener {
            fun onShowMoreStickersClicked(pageId: String, pagePosition: Int)
        }
    }

    /**
     * Only the adapter's internal listener is notified here.
     */
    class ShowLessStickersViewHolder(view: View, private val listener: Listener) :
        RecyclerView.ViewHolder(view) {
        private lateinit var pageId: String

        init {
            view.setOnClickListener {
                listener.onShowLessStickersClicked(pageId)
            }
        }

        fun bind(item: ShowLessStickersItem) {
            pageId = item.pageId
        }

        interface Listener {
            fun onShowLessStickersClicked(pageId: String)
        }
    }

    class CategoryNameViewHolder(private val view: CategoriesWithStickersHeaderView) : RecyclerView.ViewHolder(view) {
        fun bind(pageNameItem: PageNameItem) {
            view.setCaption(pageNameItem.categoryName)
        }
    }

    /**
     * The listener is attached once when the holder is created; bind only replaces the stories and
     * the icon URL.
     */
    class StoriesViewHolder(val storiesView: StoriesView, private val listener: Listener
                            ): RecyclerView.ViewHolder(storiesView) {
        init {
            storiesView.setListener(listener)
        }

        fun bind(stories: List<Sticker>, buttonIconUrl: String?) {
            storiesView.setStories(stories)
            storiesView.setIconUrl(buttonIconUrl)
        }
    }

    /**
     * Click data comes from the fields set in bind, so the listener gets the sticker, page id and
     * positions from this holder's most recent bind.
     */
    class StickerViewHolder(val stickerView: StickerView, private val listener: Listener) : RecyclerView.ViewHolder(stickerView) {
        private lateinit var sticker: Sticker
        private lateinit var pageId: String
        private var pagePosition: Int = -1;
        var stickerPosition: Int = -1
            private set

        init {
            stickerView.setOnClickListener {
                listener.onStickerClicked(sticker, pageId, pagePosition, stickerPosition)
            }
        }

        fun bind(stickerItem: StickerItem, isSelected: Boolean) {
            sticker = stickerItem.sticker
            pageId = stickerItem.pageId
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition

            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.isSelected = isSelected
        }

        fun bind(stickerItem: StickerRecentItem, isSelected: Boolean) {
            sticker = stickerItem.sticker
            // Recent items carry no page id, so the recent page's fixed id is used and listeners
            // still receive a page id.
            pageId = StickersTabPageRecent.ID
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition

            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.isSelected = isSelected
        }

        interface Listener {
            fun onStickerClicked(sticker: Sticker, pageId: String, pagePosition: Int, stickerPosition: Int)
        }
    }

    /**
     * Read both when rows are built, for the StoriesItem, and when the stories row is bound.
     */
    private var storiesList: List<Sticker> = listOf()

    /**
     * Always rebuilds, so a new list replaces the stories row through the diff.
     */
    fun setStories(storiesList: List<Sticker>) {
        this.storiesList = storiesList
        rebuildItems(data)
    }
}
