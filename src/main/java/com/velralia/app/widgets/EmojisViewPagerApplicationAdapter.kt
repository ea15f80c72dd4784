/*
 * Backs a ViewPager2 with one CategoriesWithStickersView per page, each bound to a page id. It
 * keeps two parallel lists: `pages`, the page ids taken from the tab data, and `items`, one
 * ViewPagerItem per shown page with an id drawn from an AtomicLong counter. `setStickersTabData`
 * rebuilds both lists and notifies a full change. `onItemScrolled`, called when a shown view
 * reports a different page, keeps the scrolled item and its id and rebuilds the other items around
 * it with fresh ids. `saveState` and `restoreState` carry the counter and both lists through a
 * Bundle, so ids created after a restore continue above the saved ones.
 */
package com.velralia.app.widgets

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.StatefulAdapter
import com.velralia.app.data.StickersTabData
import java.util.concurrent.atomic.AtomicLong

class EmojisViewPagerApplicationAdapter(
    private var singlePageMode: Boolean,
    private val listener: Listener,
    private val recyclerViewAdapter: CategoriesWithStickersRecyclerViewAdapter,
) : RecyclerView.Adapter<EmojisViewPagerApplicationAdapter.ViewHolder>(), StatefulAdapter {

    companion object {
        /**
         * Bundle keys under which saveState stores the adapter's state.
         */
        private val KEY_STATE_HAS_STATE =
            "has-state-cd2a2b8b-f56c-4037-bc5a-40c489bd686b"
        private val KEY_STATE_PAGES =
            "pages-866f1f1f-1f28-4ede-9716-da4b21c10042"
        private val KEY_STATE_ID =
            "id-836aee1d-8892-4d52-95a3-b745cb6ff165"
        private val KEY_STATE_ITEMS =
            "items-bceaaac2-de34-46d2-bc4e-d813215078ce"
    }

    // This class represents a unique view pager item, that
    // has its own itemId and current pageId which its attached for.
    data class ViewPagerItem(val itemId: Long, var pageId: String) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes itemId first and pageId second; createFromParcel must read them back in the same
         * order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                writeLong(this@ViewPagerItem.itemId)
                writeString(this@ViewPagerItem.pageId)
            }
        }

        companion object CREATOR : Parcelable.Creator<ViewPagerItem> {
            override fun createFromParcel(parcel: Parcel): ViewPagerItem {
                // pageId was written from a non-null String, so the read value is asserted
                // non-null.
                return ViewPagerItem(parcel.readLong(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ViewPagerItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    class ViewHolder(private val viewCategoriesWithStickers: CategoriesWithStickersView) : RecyclerView.ViewHolder(viewCategoriesWithStickers) {
        /**
         * Stores the adapter position on the view; onItemScrolled later reads it back to find
         * which item scrolled.
         */
        fun bind(
            position: Int,
            item: ViewPagerItem,
        ) {
            viewCategoriesWithStickers.position = position
            viewCategoriesWithStickers.setPageId(item.pageId)
        }
    }

    /**
     * Set in onAttachedToRecyclerView; because it is lateinit, reading it before the adapter is
     * attached throws.
     */
    lateinit var recyclerView: RecyclerView

    interface Listener : CategoriesWithStickersView.Listener

    // All states are saved via bundle
    override fun saveState(): Parcelable {
        // The counter's current value is saved so new ids keep rising after a restore; both lists
        // are copied into ArrayLists because Bundle only stores ArrayList.
        return Bundle().apply {
            putBoolean(KEY_STATE_HAS_STATE, true)
            putLong(KEY_STATE_ID, idGenerator.get())
            putStringArrayList(KEY_STATE_PAGES, ArrayList(pages))
            putParcelableArrayList(KEY_STATE_ITEMS, ArrayList(items))
        }
    }

    override fun restoreState(savedState: Parcelable) {
        val bundle = savedState as Bundle
        // Lets the Bundle find ViewPagerItem's CREATOR when it unparcels the items list.
        bundle.classLoader = javaClass.classLoader
        // If a key is absent, the counter restores to 0 and the lists restore to empty.
        idGenerator.set(bundle.getLong(KEY_STATE_ID))
        pages = bundle.getStringArrayList(KEY_STATE_PAGES)?.toList() ?: emptyList()
        items = bundle.getParcelableArrayList<ViewPagerItem>(KEY_STATE_ITEMS)?.toList() ?: emptyList()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            CategoriesWithStickersView(parent.context, listener, recyclerViewAdapter)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Indexes `items` directly; in single-page mode only position 0 is bound, so items[0] is
        // always the page shown.
        holder.bind(position, items[position])
    }

    /**
     * incrementAndGet is used, so the first id handed out is 1.
     */
    private val idGenerator = AtomicLong()

    // Page id at the given position of the pages list, or null if out of range
    fun getPageId(position: Int): String? = pages.getOrNull(position)

    private fun createViewPagerItemId() = idGenerator.incrementAndGet()

    private var pages: List<String> = emptyList()
    private var items: List<ViewPagerItem> = emptyList()

    /**
     * For example, 5 items in single-page mode give a count of 1, while an empty list gives 0 in
     * either mode.
     */
    override fun getItemCount(): Int = if (singlePageMode && items.isNotEmpty()) {
        1
    } else {
        items.size
    }

    override fun getItemId(position: Int): Long = items[position].itemId

    fun setStickersTabData(stickersTabData: StickersTabData) {
        // Compared by list equality, so the same ids in the same order are a no-op, but a
        // reordering rebuilds everything.
        val pagesNew = stickersTabData.pages.map { it.id }

        // Do nothing if page ids are not changed
        if (pages == pagesNew) return

        pages = pagesNew
        // Every item gets a fresh id, so all pages are treated as new.
        items = pages.map { ViewPagerItem(createViewPagerItemId(), it) }.toMutableList()

        notifyDataSetChanged()
    }

    fun onItemScrolled(view: CategoriesWithStickersView, pageIdNew: String) {
        val position = view.position // The `position` property is changed in `bind()`

        if (position == RecyclerView.NO_POSITION) return

        val item = items[position]
        // indexOf returns -1 for an unknown page id, which equals RecyclerView.NO_POSITION in the
        // check below.
        val pageIdNewPosition = pages.indexOf(pageIdNew)

        if (pageIdNewPosition == RecyclerView.NO_POSITION || item.pageId == pageIdNew) return

        // In single-page mode only one item is shown, so the item is re-labelled in place and no
        // positions move.
        if (singlePageMode) {
            item.pageId = pageIdNew
            return
        }

        // Moves the view's position to where its item will sit once the new neighbours are
        // inserted.
        view.position = pageIdNewPosition
        item.pageId = pageIdNew

        val itemCountOld = items.count()

        // Example: 5 items, scroll at position 2, new page index 4. Collapse to [item], remove 2
        // items at 0, then 2 items at 1; insert 4 new items at 0, putting item at 4; insert 0
        // items at 5.
        items = listOf(item)
        notifyItemRangeRemoved(0, position)
        // After the first removal the scrolled item sits at 0, so the rest start at 1
        notifyItemRangeRemoved(1, itemCountOld - (position + 1))

        // Pages before the new page get new items with fresh ids, so their views are rebound.
        val newItemsBefore = (0 until pageIdNewPosition).map { i ->
            ViewPagerItem(createViewPagerItemId(), pages[i])
        }
        val newItemsBeforeCount = newItemsBefore.size

        val newItemsAfter = ((pageIdNewPosition + 1) until pages.size).map { i ->
            ViewPagerItem(createViewPagerItemId(), pages[i])
        }
        val newItemsAfterCount = newItemsAfter.size

        items = newItemsBefore + items
        // Inserting these items pushes the kept item to index pageIdNewPosition, the new page's
        // place in `pages`.
        notifyItemRangeInserted(0, newItemsBeforeCount)

        items = items + newItemsAfter
        notifyItemRangeInserted(pageIdNewPosition + 1, newItemsAfterCount)
    }

    /**
     * Returns -1 when the page id is not in `pages`.
     */
    fun getPageIndex(pageId: String): Int = pages.indexOf(pageId)

    fun setSinglePageMode(singlePageMode: Boolean) {
        // Notifies only on a real change, because the item count depends on this mode.
        if (this.singlePageMode != singlePageMode) {
            this.singlePageMode = singlePageMode
            notifyDataSetChanged()
        }
    }
}
