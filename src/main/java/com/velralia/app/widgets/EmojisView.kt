/*
 * Shows stickers in a grid list, split into a recent section and an all section, each optionally
 * headed by a full-width header row. The view's setters pass data to the nested adapter, which
 * flattens both sections into one item list and diffs it against the previous list, so the
 * RecyclerView gets fine-grained change notifications instead of a full reload. Selection changes
 * use a second diff that assumes the items stay the same and only marks stickers whose selected
 * state flipped. Both click listeners must be set before the first tap, because the adapter stores
 * them in lateinit fields.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.data.Sticker
import com.velralia.core.extension.locationInWindowAsPoint
import com.velralia.app.views.main.emojis.EmojisSectionHeaderView
import com.velralia.app.views.main.emojis.StickerView

class EmojisView : FrameLayout {

    /**
     * Used as both the grid's span count and a header's span size. It starts at 3 and is replaced
     * in initView by the emojisInRow attribute or the constructor's default.
     */
    private var stickersInRow = 3
    private lateinit var recyclerViewAdapter: StickersAdapter
    private lateinit var recyclerLayoutManager: GridLayoutManager
    private var recyclerView: RecyclerView? = null
    /**
     * Called when the user starts dragging the list. Null means nothing happens.
     */
    var listenerOnShouldHideKeyboard: (() -> Unit)? = null

    /**
     * Passes null attrs, so stickersInRow normally comes from the argument. isKeyboard reaches
     * each sticker view holder and its lock display.
     */
    constructor(context: Context, stickersInRow: Int, isKeyboard: Boolean = false) : super(context) {
        initView(context, stickersInRow, isKeyboard, null, 0)
    }

    /**
     * The XML constructors use 3 stickers per row and non-keyboard mode unless the attribute
     * overrides the count.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, 3, false, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, 3, false, attrs, defStyleAttr)
    }

    /**
     * Order matters. The adapter is built before the layout manager because the span lookup calls
     * the adapter. The layout is inflated before the RecyclerView is looked up.
     */
    private fun initView(context: Context, stickersInRowDefault: Int, isKeyboard: Boolean, attrs: AttributeSet?, defStyleAttr: Int) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EmojisView,
            defStyleAttr, 0
        ).apply {
            // For example, emojisInRow="5" gives a five-column grid. Without the attribute,
            // stickersInRowDefault is used.
            stickersInRow = getInt(R.styleable.EmojisView_emojisInRow, stickersInRowDefault)
            // The TypedArray is returned to the pool once the value is read.
            recycle()
        }

        recyclerViewAdapter = StickersAdapter(isKeyboard)
        recyclerLayoutManager =  GridLayoutManager(context, stickersInRow).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                // A sticker fills one column and a header fills the whole row. With 4 per row, a
                // header spans 4 columns, so it sits alone and pushes the following stickers onto
                // a new row.
                override fun getSpanSize(position: Int): Int {
                    val itemViewType = recyclerViewAdapter.getItemViewType(position)
                    return when (itemViewType) {
                        StickersAdapter.ITEM_VIEW_TYPE_STICKER -> {
                            1
                        }
                        StickersAdapter.ITEM_VIEW_TYPE_SECTION_HEADER -> {
                            stickersInRow
                        }
                        else -> {
                            // Unreachable while items hold only the two item types.
                            throw IllegalArgumentException("Wrong item view type " + itemViewType + ".")
                        }
                    }
                }
            }
        }

        // Adds the layout's children to this FrameLayout. The next lookup depends on that layout
        // containing view_emojis_recycler_view.
        inflate(context, R.layout.view_emojis, this)

        recyclerView = findViewById<RecyclerView>(R.id.view_emojis_recycler_view).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Fires only when a finger starts a drag. Settling or idle transitions do not
                    // call the listener.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        listenerOnShouldHideKeyboard?.invoke()
                    }
                }
            })
            adapter = recyclerViewAdapter
            layoutManager = recyclerLayoutManager
        }
    }

    fun setStickersRecent(stickers: List<Sticker>) {
        recyclerViewAdapter.setStickersRecent(stickers)
    }

    fun setStickersAll(stickers: List<Sticker>) {
        recyclerViewAdapter.setStickersAll(stickers)
    }

    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        recyclerViewAdapter.setSelectedStickerIds(selectedStickerIds)
    }

    fun setShouldDisplaySectionHeaders(shouldDisplaySectionHeaders: Boolean) {
        recyclerViewAdapter.setShouldDisplaySectionHeaders(shouldDisplaySectionHeaders)
    }

    /**
     * Must be called before any sticker is tapped, or reading the adapter's lateinit field throws.
     */
    fun setListenerOnStickerClick(l: (section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) -> Unit) {
        recyclerViewAdapter.listenerOnStickerClick = l
    }

    fun setListenerOnStickerLongClick(l: (section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) -> Unit) {
        recyclerViewAdapter.listenerOnStickerLongClick = l
    }

    /**
     * Paid stickers show as locked until this is set to true. Each call rebuilds the item list.
     */
    fun setHasPremium(hasSubscription: Boolean) {
        recyclerViewAdapter.setHasSubscription(hasSubscription)
    }

    /**
     * Keeps the raw inputs (two sticker lists, header flag, subscription flag, selection) and
     * derives the flat items list from them. Any input change except selection goes through
     * rebuildItems.
     */
    class StickersAdapter(private val isKeyboard: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var shouldDisplaySectionHeaders: Boolean = false
        private var hasSubscription: Boolean = false
        private var stickersRecent: List<Sticker> = listOf()
        private var stickersAll: List<Sticker> = listOf()
        private var selectedStickerIds: Set<String> = setOf()
        /**
         * The list the RecyclerView currently shows. Adapter positions index into it, and it is
         * only replaced whole.
         */
        private var items: List<Item> = listOf()
        lateinit var listenerOnStickerClick: (section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) -> Unit
        lateinit var listenerOnStickerLongClick: (section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) -> Unit

        fun setShouldDisplaySectionHeaders(shouldDisplaySectionHeaders: Boolean) {
            this.shouldDisplaySectionHeaders = shouldDisplaySectionHeaders
            rebuildItems()
        }

        fun setHasSubscription(hasSubscription: Boolean) {
            this.hasSubscription = hasSubscription
            rebuildItems()
        }

        /**
         * Builds recent first, then all, and skips a section and its header when its list is
         * empty. With 2 recent and 3 all stickers and headers on, the result is [header 1, R0, R1,
         * header 2, A0, A1, A2], 7 items. With headers off it has 5.
         */
        private fun rebuildItems() {
            val newItems = mutableListOf<Item>()

            if (stickersRecent.isNotEmpty()) {
                if (shouldDisplaySectionHeaders) {
                    newItems += SectionHeaderItem(SECTION_STICKERS_RECENT, R.color.emoji_section_header_bg, R.string.keyboard_section_title_recent)
                }
                // positionInSection is the index within its own list, not the adapter position. A
                // sticker is locked only when it is paid and there is no subscription.
                newItems += stickersRecent.mapIndexed { index, sticker ->
                    StickerItem(sticker, SECTION_STICKERS_RECENT, index, !hasSubscription && sticker.emoji.isPaid)
                }
            }

            if (stickersAll.isNotEmpty()) {
                if (shouldDisplaySectionHeaders) {
                    newItems += SectionHeaderItem(SECTION_STICKERS_ALL, R.color.emoji_section_header_bg, R.string.keyboard_section_title_popular)
                }
                newItems += stickersAll.mapIndexed { index, sticker ->
                    StickerItem(sticker, SECTION_STICKERS_ALL, index, !hasSubscription && sticker.emoji.isPaid)
                }
            }

            // The diff runs against the old items before they are replaced. Updates are dispatched
            // after the assignment, so getItemCount and binding already see the new list when the
            // RecyclerView applies them.
            val diffResult = DiffUtil.calculateDiff(ItemDiffUtilCallback(items, newItems))

            items = newItems

            diffResult.dispatchUpdatesTo(this)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_VIEW_TYPE_STICKER -> { onCreateStickerViewHolder(parent) }
                ITEM_VIEW_TYPE_SECTION_HEADER -> { onCreateSectionHeaderViewHolder(parent) }
                else -> throw IllegalArgumentException("Wrong item view type $viewType.")
            }
        }

        /**
         * Selection is not stored in StickerItem. It is looked up in the current set at bind time.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                ITEM_VIEW_TYPE_STICKER -> {
                    // The cast holds because getItemViewType reads the type from this same item.
                    items[position].let { it as StickerItem }.also {
                        (holder as StickerViewHolder).bind(it, selectedStickerIds.contains(it.sticker.emoji.id))
                    }
                }
                ITEM_VIEW_TYPE_SECTION_HEADER -> {
                    items[position].let { it as SectionHeaderItem }.also {
                        (holder as SectionHeaderViewHolder).bind(it)
                    }
                }
                else -> {
                    throw IllegalArgumentException("Wrong item view type ${getItemViewType(position)}.")
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType
        }

        /**
         * The header gets full width here, and the span lookup gives it the full row.
         */
        private fun onCreateSectionHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return SectionHeaderViewHolder(
                EmojisSectionHeaderView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            )
        }

        /**
         * The anonymous listener reads the adapter's listener fields at click time, so a later
         * setter call also affects holders that already exist.
         */
        private fun onCreateStickerViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return StickerViewHolder(
                StickerView(parent.context, StickerView.ForceSquareMode.BY_WIDTH),
                object : StickerViewHolder.Listener {

                    override fun onStickerClick(section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) {
                        listenerOnStickerClick(section, positionInSection, touchPoint, sticker)
                    }

                    override fun onStickerLongClick(section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) {
                        listenerOnStickerLongClick(section, positionInSection, touchPoint, sticker)
                    }
                },
                isKeyboard
            )
        }

        /**
         * Replacing either list triggers a rebuild and a diff against what is shown.
         */
        fun setStickersRecent(stickers: List<Sticker>) {
            stickersRecent = stickers
            rebuildItems()
        }

        fun setStickersAll(stickers: List<Sticker>) {
            stickersAll = stickers
            rebuildItems()
        }

        /**
         * Both sets are handed to the callback, which returns a change for each sticker whose
         * membership differs. If the old set is {a} and the new set is {b}, only stickers a and b
         * get rebound. The field is assigned before dispatch so the rebinding reads the new set.
         */
        fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
            val diffResult = DiffUtil.calculateDiff(SelectedStickersDiffUtilCallback(items, this.selectedStickerIds, selectedStickerIds))

            this.selectedStickerIds = selectedStickerIds

            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Base for list rows. viewType feeds getItemViewType, the span lookup and both diff
         * callbacks.
         */
        private abstract class Item(val viewType: Int)

        /**
         * Data-class equality over sectionId, color and caption is what the item diff uses to
         * compare header contents.
         */
        private data class SectionHeaderItem(val sectionId: Int, val resIdColor: Int, val resIdCaption: Int) :
            Item(ITEM_VIEW_TYPE_SECTION_HEADER)

        private data class StickerItem(val sticker: Sticker, val section: Int, val positionInSection: Int, val isLocked: Boolean) :
            Item(ITEM_VIEW_TYPE_STICKER)

        /**
         * Compares the items list with itself. Only the selected state of stickers can differ
         * between the two sets.
         */
        private class SelectedStickersDiffUtilCallback(
            private val items: List<Item>,
            private val selectedStickerIdsOld: Set<String>,
            private val selectedStickerIdsNew: Set<String>) : DiffUtil.Callback() {

            override fun getOldListSize(): Int {
                return items.size
            }

            override fun getNewListSize(): Int {
                // The same size as the old list, because the selection diff never adds or removes
                // rows.
                return oldListSize
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

                // Always suppose that the structure of the list does not change

                return true
            }

            /**
             * Section headers never change here. A sticker changes only when its emoji id is in
             * exactly one of the two sets.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val item = items[oldItemPosition]

                when (item.viewType) {

                    ITEM_VIEW_TYPE_STICKER -> {
                        return (item as StickerItem).sticker.emoji.id.let { emojiId ->
                            val wasStickerSelected = selectedStickerIdsOld.contains(emojiId)
                            val isStickerSelected = selectedStickerIdsNew.contains(emojiId)

                            wasStickerSelected == isStickerSelected
                        }
                    }
                }

                return true
            }
        }

        /**
         * Matches rows across a rebuild so DiffUtil can tell moves and edits apart from inserts
         * and removals.
         */
        private class ItemDiffUtilCallback(
            private val oldItems: List<Item>,
            private val newItems: List<Item>) : DiffUtil.Callback() {

            override fun getOldListSize(): Int {
                return oldItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            /**
             * Identity is the section id for headers and the emoji id for stickers. A header and a
             * sticker never match each other because their view types differ.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]

                if (oldItem.viewType != newItem.viewType) {
                    return false
                }

                when (oldItem.viewType) {

                    ITEM_VIEW_TYPE_SECTION_HEADER -> {
                        return (oldItem as SectionHeaderItem).sectionId == (newItem as SectionHeaderItem).sectionId
                    }
                    ITEM_VIEW_TYPE_STICKER -> {
                        return (oldItem as StickerItem).sticker.emoji.id == (newItem as StickerItem).sticker.emoji.id
                    }
                    else -> {
                        throw IllegalArgumentException("Wrong item view type " + oldItem.viewType + ".")
                    }
                }
            }

            /**
             * Stickers are compared on sticker, isLocked, section and positionInSection.
             * Selection is left out here because setSelectedStickerIds handles
             * it with its own diff.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val item1 = oldItems[oldItemPosition]
                val item2 = newItems[newItemPosition]

                if (item1.viewType != item2.viewType) {
                    return false
                } else {

                    when (item1.viewType) {

                        ITEM_VIEW_TYPE_SECTION_HEADER -> {
                            // Data-class equality covers all three header fields, so a changed
                            // caption or color counts as a content change.
                            return item1 == item2
                        }
                        ITEM_VIEW_TYPE_STICKER -> {
                            val item1 = item1 as StickerItem
                            val item2 = item2 as StickerItem

                            return item1.sticker == item2.sticker && item1.isLocked == item2.isLocked &&
                                item1.section == item2.section && item1.positionInSection == item2.positionInSection
                        }
                        else -> {
                            throw IllegalArgumentException("Wrong item view type " + item1.viewType + ".")
                        }
                    }
                }
            }
        }

        /**
         * Sets the header's background from a color resource and its caption from a string
         * resource.
         */
        private class SectionHeaderViewHolder(
            private val viewHeader: EmojisSectionHeaderView
        ) : RecyclerView.ViewHolder(viewHeader) {

            fun bind(sectionHeaderItem: SectionHeaderItem) {
                viewHeader.apply {
                    setBackgroundResource(sectionHeaderItem.resIdColor)
                    setCaption(sectionHeaderItem.resIdCaption)
                }
            }
        }

        /**
         * Click handlers are attached once in init. They read stickerItem at click time, so a
         * recycled holder reports whatever item it was last bound to.
         */
        private class StickerViewHolder(
            val stickerView: StickerView,
            listener: Listener,
            private val isKeyboard: Boolean
        ) : RecyclerView.ViewHolder(stickerView) {

            /**
             * Set by bind. A click before the first bind would throw on this lateinit field.
             */
            lateinit var stickerItem: StickerItem

            init {
                // One Point per holder, shared by both click handlers. The touch listener
                // overwrites it on each press, and the callbacks receive this same object.
                val touchPoint = Point()

                stickerView.setOnClickListener {
                    listener.onStickerClick(stickerItem.section, stickerItem.positionInSection, touchPoint, stickerItem.sticker)
                }

                stickerView.setOnLongClickListener {
                    listener.onStickerLongClick(stickerItem.section, stickerItem.positionInSection, touchPoint, stickerItem.sticker)
                    true
                }

                // Remember the touch position in window coordinates for the click listeners
                stickerView.setOnTouchListener { view, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        view.locationInWindowAsPoint.let {
                            // A view at (100, 200) in the window, touched at (10, 15) inside the
                            // view, gives (110, 215).
                            touchPoint.set(it.x + motionEvent.x.toInt(), it.y + motionEvent.y.toInt())
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view still detects
                    // clicks and long clicks.
                    false
                }
            }

            /**
             * Called for every (re)bind, including selection-only updates from
             * setSelectedStickerIds.
             */
            fun bind(stickerItem: StickerItem, isSelected: Boolean) {
                this.stickerItem = stickerItem
                stickerView.apply {
                    setSticker(stickerItem.sticker)
                    setIsLocked(stickerItem.isLocked, isKeyboard, true)
                    setSelected(isSelected)
                }
            }

            interface Listener {

                fun onStickerClick(section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker)
                fun onStickerLongClick(section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker)
            }
        }

        companion object {

            /**
             * Shared by the adapter, the diff callbacks and the grid's span lookup.
             */
            const val ITEM_VIEW_TYPE_SECTION_HEADER = 0
            const val ITEM_VIEW_TYPE_STICKER = 1

            /**
             * Passed to the click listeners as the section argument and used as header identity in
             * the item diff.
             */
            const val SECTION_STICKERS_RECENT = 1
            const val SECTION_STICKERS_ALL = 2
        }
    }
}
