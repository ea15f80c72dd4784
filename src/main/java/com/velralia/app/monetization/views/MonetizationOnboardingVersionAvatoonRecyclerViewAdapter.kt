/*
 * Supplies a RecyclerView with banner items in a repeating Banner1, Banner2, Banner3 order,
 * starting with nine. Each item gets a fresh id from a shared counter, and stable ids let
 * RecyclerView follow items as the list shifts. insertTailItems and insertHeadItems each add one
 * three-item group at one end and drop one group at the other, so the size and the repeating order
 * are kept. View types are enum ordinals, mapped back in onCreateViewHolder; onBindViewHolder sets
 * nothing, so each row shows only its inflated layout.
 */
package com.velralia.app.monetization.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import java.util.concurrent.atomic.AtomicLong

class MonetizationOnboardingVersionAvatoonRecyclerViewAdapter : RecyclerView.Adapter<MonetizationOnboardingVersionAvatoonRecyclerViewAdapter.ViewHolder>() {

    /**
     * Each entry's ordinal serves as the RecyclerView view type, and onCreateViewHolder indexes
     * values() with it to get the entry back.
     */
    enum class ItemViewType(@LayoutRes val layoutId: Int) {
        BANNER1(R.layout.view_monetization_onboarding_version_avatoon_banner_1),
        BANNER2(R.layout.view_monetization_onboarding_version_avatoon_banner_2),
        BANNER3(R.layout.view_monetization_onboarding_version_avatoon_banner_3)
    }

    sealed class Item(
        open val id: Long,
        val itemViewType: ItemViewType
    ) {
        data class Banner1(override val id: Long) : Item(id, ItemViewType.BANNER1)
        data class Banner2(override val id: Long) : Item(id, ItemViewType.BANNER2)
        data class Banner3(override val id: Long) : Item(id, ItemViewType.BANNER3)
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Banner1(itemView: View) : ViewHolder(itemView)
        class Banner2(itemView: View) : ViewHolder(itemView)
        class Banner3(itemView: View) : ViewHolder(itemView)
    }

    /**
     * incrementAndGet makes ids start at 1 and never repeat, keeping stable ids unique across
     * inserts and removals.
     */
    private val idGenerator = AtomicLong(0L)
    private val items: MutableList<Item> = mutableListOf()

    init {
        setHasStableIds(true)

        items += Item.Banner1(idGenerator.incrementAndGet())
        items += Item.Banner2(idGenerator.incrementAndGet())
        items += Item.Banner3(idGenerator.incrementAndGet())

        items += Item.Banner1(idGenerator.incrementAndGet())
        items += Item.Banner2(idGenerator.incrementAndGet())
        items += Item.Banner3(idGenerator.incrementAndGet())

        items += Item.Banner1(idGenerator.incrementAndGet())
        items += Item.Banner2(idGenerator.incrementAndGet())
        items += Item.Banner3(idGenerator.incrementAndGet())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemViewType = ItemViewType.values()[viewType]

        // With a null root the layout's own layout_ parameters are dropped, so the RecyclerView
        // layout manager supplies default ones.
        val view = LayoutInflater.from(parent.context)
            .inflate(itemViewType.layoutId, null)

        return when (itemViewType) {
            ItemViewType.BANNER1 -> ViewHolder.Banner1(view)
            ItemViewType.BANNER2 -> ViewHolder.Banner2(view)
            ItemViewType.BANNER3 -> ViewHolder.Banner3(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    /**
     * Example: ids 1..9 become 1..12 with positions 9..11 reported inserted, then ids 1, 2, 3 at
     * positions 0..2 are removed, leaving ids 4..12.
     */
    fun insertTailItems() {
        val insertStartIndex = items.size
        val insertItemCount = 3

        items += Item.Banner1(idGenerator.incrementAndGet())
        items += Item.Banner2(idGenerator.incrementAndGet())
        items += Item.Banner3(idGenerator.incrementAndGet())

        notifyItemRangeInserted(insertStartIndex, insertItemCount)

        var removeCount = 3

        while (removeCount > 0) {
            items.removeAt(0)
            removeCount--
        }

        notifyItemRangeRemoved(0, insertItemCount)
    }

    fun insertHeadItems() {
        items.add(0, Item.Banner1(idGenerator.incrementAndGet()))
        items.add(1, Item.Banner2(idGenerator.incrementAndGet()))
        items.add(2, Item.Banner3(idGenerator.incrementAndGet()))

        // Taken after the three adds, so it indexes the grown list: with 12 items it is 9, the
        // first of the three items removed below.
        val removeStartIndex = items.size - 3
        val removeCount = 3

        notifyItemRangeInserted(0, removeCount)

        var removeCount2 = removeCount

        while (removeCount2 > 0) {
            items.removeAt(items.size - 1)
            removeCount2--
        }

        notifyItemRangeRemoved(removeStartIndex, removeCount)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }
}
