/*
 * Shows stickers in a RecyclerView as a flat list with a "recent" section followed by an "all"
 * section, each optionally led by a header row. Setting any of the header flag, either sticker
 * list or the subscription flag rebuilds the whole item list. That list is then diffed against the
 * previous one, so only changed rows are animated or rebound. Changing the selected IDs keeps the
 * item list and diffs only which rows changed selection. Each sticker row records where the finger
 * went down and passes that window point, with section, position and sticker, to the adapter's
 * click or long-click lambdas.
 */
package com.velralia.app.adapters

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.views.main.emojis.EmojisSectionHeaderView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.extension.locationInWindowAsPoint

internal class StickersAdapter(
    private val isKeyboard: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * View type codes stored in each Item and returned by getItemViewType; onCreateViewHolder
         * and onBindViewHolder throw for any other value.
         */
        const val ITEM_VIEW_TYPE_SECTION_HEADER = 0
        const val ITEM_VIEW_TYPE_STICKER = 1

        /**
         * Section codes carried by headers and sticker items and passed back to the click
         * listeners, so callers can tell which list a tap came from.
         */
        const val SECTION_STICKERS_RECENT = 1
        const val SECTION_STICKERS_ALL = 2
    }

    /**
     * Every assignment triggers a full rebuild, even with an unchanged value; in that case the
     * diff finds equal items and dispatches no changes.
     */
    var shouldDisplaySectionHeaders = false
        set(value) {
            field = value

            rebuildItems()
        }

    var stickersRecent: List<Sticker> = emptyList()
        set(value) {
            field = value

            rebuildItems()
        }

    var stickersAll: List<Sticker> = emptyList()
        set(value) {
            field = value

            rebuildItems()
        }

    var hasSubscription: Boolean = false
        set(value) {
            field = value

            rebuildItems()
        }

    /**
     * Inside field.apply, this is still the old set, so the diff compares old and new membership
     * before the field is replaced. The field is assigned before dispatching so that rebinding
     * reads the new set. For example, going from {a} to {b} marks only the rows for emoji a and b
     * as changed.
     */
    var selectedStickerIds: Set<String> = setOf()
        set(value) {
            field.apply {
                val diffUtilResult = DiffUtil.calculateDiff(
                    SelectedStickersDiffUtilCallback(
                        items,
                        this,
                        value
                    )
                )

                field = value

                diffUtilResult.dispatchUpdatesTo(this@StickersAdapter)
            }
        }

    /**
     * Both lambdas must be assigned before a sticker row is clicked; reading an unassigned
     * lateinit property throws.
     */
    lateinit var listenerOnStickerClick: (section: Int, position: Int, touchPoint: Point, sticker: Sticker) -> Unit
    lateinit var listenerOnStickerLongClick: (section: Int, position: Int, touchPoint: Point, sticker: Sticker) -> Unit

    /**
     * Current rows in display order: recent header, recent stickers, all header, all stickers;
     * absent parts are simply skipped.
     */
    private var items: List<Item> = listOf()

    /**
     * A section with no stickers gets neither rows nor header. A sticker is locked when its emoji
     * is paid and there is no subscription. Example: 2 recent and 3 all stickers with headers on
     * give 7 rows: header at 0, recent at 1–2, header at 3, all at 4–6. positionInSection restarts
     * at 0 in each section.
     */
    private fun rebuildItems() {
        items = mutableListOf<Item>().apply {
            if (stickersRecent.isNotEmpty()) {
                if (shouldDisplaySectionHeaders) {
                    add(
                        SectionHeaderItem(
                            SECTION_STICKERS_RECENT,
                            R.color.emoji_section_header_bg,
                            R.string.keyboard_section_title_recent
                        )
                    )
                }

                addAll(
                    stickersRecent.mapIndexed { positionInSection, sticker ->
                        StickerItem(
                            sticker,
                            SECTION_STICKERS_RECENT,
                            positionInSection,
                            !hasSubscription && sticker.emoji.isPaid
                        )
                    }
                )
            }

            if (stickersAll.isNotEmpty()) {
                if (shouldDisplaySectionHeaders) {
                    add(
                        SectionHeaderItem(
                            SECTION_STICKERS_ALL,
                            R.color.emoji_section_header_bg,
                            R.string.keyboard_section_title_popular
                        )
                    )
                }

                addAll(
                    stickersAll.mapIndexed { positionInSection, sticker ->
                        StickerItem(
                            sticker,
                            SECTION_STICKERS_ALL,
                            positionInSection,
                            !hasSubscription && sticker.emoji.isPaid
                        )
                    }
                )
            }
        }.also { newItems ->
            val diffUtilResult = DiffUtil.calculateDiff(
                ItemDiffUtilCallback(
                    items,
                    newItems
                )
            )

            items = newItems

            diffUtilResult.dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_SECTION_HEADER -> {
                onCreateSectionHeaderViewHolder(parent)
            }

            ITEM_VIEW_TYPE_STICKER -> {
                onCreateStickerViewHolder(parent)
            }

            else -> throw IllegalArgumentException("Wrong item view type $viewType.")
        }
    }

    /**
     * Selection is not part of StickerItem; it is looked up here from selectedStickerIds by emoji
     * id on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_SECTION_HEADER -> {
                (holder as SectionHeaderViewHolder).bind(items[position] as SectionHeaderItem)
            }

            ITEM_VIEW_TYPE_STICKER -> {
                (items[position] as StickerItem).let { stickerItem ->
                    (holder as StickerViewHolder).bind(
                        stickerItem,
                        selectedStickerIds.contains(stickerItem.sticker.emoji.id)
                    )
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

    private fun onCreateSectionHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SectionHeaderViewHolder(
            EmojisSectionHeaderView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )
    }

    /**
     * The holder's listener forwards to the adapter's lambdas when a click happens, so lambdas
     * assigned after holders exist still take effect.
     */
    private fun onCreateStickerViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return StickerViewHolder(
            StickerView(parent.context, true),
            object : StickerViewHolder.Listener {

                override fun onStickerClick(
                    section: Int,
                    position: Int,
                    touchPoint: Point,
                    sticker: Sticker
                ) {
                    listenerOnStickerClick(
                        section,
                        position,
                        touchPoint,
                        sticker
                    )
                }

                override fun onStickerLongClick(
                    section: Int,
                    position: Int,
                    touchPoint: Point,
                    sticker: Sticker
                ) {
                    listenerOnStickerLongClick(
                        section,
                        position,
                        touchPoint,
                        sticker
                    )
                }
            },
            isKeyboard
        )
    }

    /**
     * Data classes, so areContentsTheSame can compare all fields with ==; a change in caption,
     * color, position or lock state makes a row rebind.
     */
    private data class SectionHeaderItem(
        val sectionId: Int,
        val resIdColor: Int,
        val resIdCaption: Int
    ) : Item(ITEM_VIEW_TYPE_SECTION_HEADER)

    private data class StickerItem(
        val sticker: Sticker,
        val section: Int,
        val positionInSection: Int,
        val isLocked: Boolean
    ) : Item(ITEM_VIEW_TYPE_STICKER)

    private abstract class Item(val viewType: Int)

    private class ItemDiffUtilCallback(
        private val oldItems: List<Item>,
        private val newItems: List<Item>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        /**
         * Identity ignores content: headers match by section code and stickers by emoji id, so a
         * sticker whose lock state changes is updated in place rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            if (oldItem.viewType != newItem.viewType) {
                return false
            }

            return when (oldItem.viewType) {
                ITEM_VIEW_TYPE_SECTION_HEADER -> {
                    (oldItem as SectionHeaderItem).sectionId == (newItem as SectionHeaderItem).sectionId
                }

                ITEM_VIEW_TYPE_STICKER -> {
                    // We assume that there is only one sticker per emoji in a given collection.
                    (oldItem as StickerItem).sticker.emoji.id == (newItem as StickerItem).sticker.emoji.id
                }

                else -> throw IllegalArgumentException("Wrong item view type ${oldItem.viewType}.")
            }
        }

        /**
         * Identity is already settled, so this relies on data-class equality, e.g. a paid sticker
         * whose isLocked flips from true to false after subscribing is reported as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            if (oldItem.viewType != newItem.viewType) {
                return false
            }

            when (oldItem.viewType) {
                ITEM_VIEW_TYPE_SECTION_HEADER -> {
                    return oldItem == newItem
                }

                ITEM_VIEW_TYPE_STICKER -> {
                    return oldItem == newItem
                }

                else -> throw IllegalArgumentException("Wrong item view type ${oldItem.viewType}.")
            }
        }
    }

    /**
     * Diffs the same item list against itself, so positions never move and only selection-driven
     * content changes are dispatched.
     */
    private class SelectedStickersDiffUtilCallback(
        private val items: List<Item>,
        private val selectedStickerIdsOld: Set<String>,
        private val selectedStickerIdsNew: Set<String>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = items.size

        /**
         * The list is not rebuilt for a selection change, so the new size is the old size.
         */
        override fun getNewListSize() = oldListSize

        /**
         * Each position is its own match because the list is identical on both sides.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = true

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val item = items[oldItemPosition]

            return if (item.viewType == ITEM_VIEW_TYPE_STICKER) {
                val emojiId = (item as StickerItem).sticker.emoji.id

                selectedStickerIdsOld.contains(emojiId) == selectedStickerIdsNew.contains(emojiId)
            } else {
                // Header rows have no selection state and never change here.
                true
            }
        }
    }

    private class SectionHeaderViewHolder(
        private val viewHeader: EmojisSectionHeaderView
    ) : RecyclerView.ViewHolder(viewHeader) {

        /**
         * Colors and caption come from resource ids held in the item.
         */
        fun bind(sectionHeaderItem: SectionHeaderItem) {
            with(viewHeader) {
                setBackgroundResource(sectionHeaderItem.resIdColor)
                setCaption(sectionHeaderItem.resIdCaption)
            }
        }
    }

    private class StickerViewHolder(
        val stickerView: StickerView,
        listener: Listener,
        private val isKeyboard: Boolean
    ) : RecyclerView.ViewHolder(stickerView) {

        interface Listener {

            fun onStickerClick(section: Int, position: Int, touchPoint: Point, sticker: Sticker)

            fun onStickerLongClick(section: Int, position: Int, touchPoint: Point, sticker: Sticker)
        }

        /**
         * Set in bind; the click handlers read it at click time so they report whatever item the
         * recycled holder currently shows.
         */
        lateinit var stickerItem: StickerItem

        init {
            // One Point per holder, shared by the touch listener that fills it and the click
            // handlers that pass it on, so listeners receive this object rather than a snapshot.
            val touchPoint = Point()

            stickerView.apply {
                setOnClickListener {
                    listener.onStickerClick(
                        stickerItem.section,
                        stickerItem.positionInSection,
                        touchPoint,
                        stickerItem.sticker
                    )
                }

                setOnLongClickListener {
                    listener.onStickerLongClick(
                        stickerItem.section,
                        stickerItem.positionInSection,
                        touchPoint,
                        stickerItem.sticker
                    )

                    // Returning true consumes the long press so no ordinary click follows it.
                    true
                }

                // Runs before click handling for the same gesture, so the point reflects the
                // latest ACTION_DOWN. Example: a view at window (100, 200) touched at local (10,
                // 5) stores (110, 205).
                setOnTouchListener { v: View, event: MotionEvent ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        val location = v.locationInWindowAsPoint

                        touchPoint.set(
                            location.x + event.x.toInt(),
                            location.y + event.y.toInt()
                        )
                    }

                    // Returning false leaves the event unconsumed so the view's own click and
                    // long-click detection still runs.
                    false
                }
            }
        }

        fun bind(stickerItem: StickerItem, isSelected: Boolean) {
            this.stickerItem = stickerItem

            with(stickerView) {
                setSticker(stickerItem.sticker)
                setIsLocked(stickerItem.isLocked, isKeyboard, true)
                // Drives the view's selected state from the adapter's current selectedStickerIds.
                this.isSelected = isSelected
            }
        }
    }
}
