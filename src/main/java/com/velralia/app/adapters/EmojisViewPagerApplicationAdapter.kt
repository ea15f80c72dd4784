/*
 * Feeds a ViewPager2 with one CategoriesWithStickersFragment per sticker page, pairing each page
 * id with a generated item id so FragmentStateAdapter keeps or discards fragments by id.
 * setStickersTabData replaces the page list and mints fresh ids, while onItemScrolled lets a
 * fragment that moved to another page keep its id as its neighbours are regenerated around it. The
 * id counter, pages and items survive recreation only if the host calls onSaveInstanceState and
 * later passes that bundle to onViewCreated. Single page mode reports at most one item.
 */
package com.velralia.app.adapters

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velralia.app.data.StickersTabData
import com.velralia.app.fragments.main.CategoriesWithStickersFragment
import kotlinx.android.parcel.Parcelize
import java.util.concurrent.atomic.AtomicLong

class EmojisViewPagerApplicationAdapter(
        fragment: Fragment,
        singlePageMode: Boolean
) : FragmentStateAdapter(fragment) {

    companion object {

        /**
         * Fragment argument key holding the adapter position the fragment was created for;
         * onItemScrolled reads it back to find the fragment's item.
         */
        private const val KEY_ARGUMENT_POSITION = "position-cdb1df5a-9849-48e0-906d-fba8933de340"

        private const val KEY_STATE_HAS_STATE = "has-state-cd2a2b8b-f56c-4037-bc5a-40c489bd686b"
        private const val KEY_STATE_ID = "id-836aee1d-8892-4d52-95a3-b745cb6ff165"
        private const val KEY_STATE_PAGES = "pages-866f1f1f-1f28-4ede-9716-da4b21c10042"
        private const val KEY_STATE_ITEMS = "items-bceaaac2-de34-46d2-bc4e-d813215078ce"
    }

    /**
     * pageId is mutable so an existing fragment's item can follow it to another page without
     * changing itemId.
     */
    @Parcelize
    private data class ViewPagerItem(
            val itemId: Long,
            var pageId: String
    ) : Parcelable

    /**
     * Set on attach; reading it before the adapter is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    private var singlePageMode = singlePageMode

    /**
     * Only ever incremented, so ids minted after a restore continue past the saved value and never
     * clash with restored items.
     */
    private val idGenerator = AtomicLong()

    private var pages = emptyList<String>()
    private var items = emptyList<ViewPagerItem>()


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
    }

    fun onViewCreated(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }

        // The flag separates a bundle written by onSaveInstanceState from one that lacks this
        // adapter's keys.
        val hasState = savedInstanceState.getBoolean(KEY_STATE_HAS_STATE, false)
        if (!hasState) {
            return
        }

        idGenerator.set(
            savedInstanceState.getLong(KEY_STATE_ID)
        )

        val pages = savedInstanceState.getStringArrayList(KEY_STATE_PAGES)

        this.pages = pages?.toList() ?: emptyList()

        val items = savedInstanceState.getParcelableArrayList<ViewPagerItem>(KEY_STATE_ITEMS)

        this.items = items?.toList() ?: emptyList()
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_STATE_HAS_STATE, true)

        outState.putLong(
            KEY_STATE_ID,
            idGenerator.get()
        )

        outState.putStringArrayList(
            KEY_STATE_PAGES,
            ArrayList(pages)
        )

        outState.putParcelableArrayList(
            KEY_STATE_ITEMS,
            ArrayList(items)
        )
    }

    fun getPageId(position: Int) = pages.getOrNull(position)

    private fun createViewPagerItemId() = idGenerator.incrementAndGet()

    override fun getItemCount(): Int {
        // A non-empty list in single page mode reports 1, so only position 0 is bound; an empty
        // list reports 0 in either mode.
        if (!singlePageMode || items.isEmpty()) {
            return items.size
        }

        return 1
    }

    override fun getItemId(position: Int) = items[position].itemId

    /**
     * FragmentStateAdapter calls this to decide whether a kept fragment still belongs to a current
     * item or must be removed.
     */
    override fun containsItem(itemId: Long): Boolean {
        return items.find { it.itemId == itemId } != null
    }

    private fun createCategoriesWithStickerFragment(position: Int) =
        CategoriesWithStickersFragment.newInstance(items[position].pageId).apply {
            parentRequestCode = 8

            // If newInstance set no arguments bundle, no position is stored and onItemScrolled
            // ignores this fragment.
            arguments?.putInt(
                KEY_ARGUMENT_POSITION,
                position
            )
        }

    override fun createFragment(position: Int): Fragment {
        return createCategoriesWithStickerFragment(position)
    }

    fun setStickersTabData(stickersTabData: StickersTabData) {
        val pages = stickersTabData.pages.map { it.id }

        // Identical page ids in the same order keep every item and fragment; any difference gives
        // every item a new id, so all fragments are recreated.
        if (this.pages == pages) {
            return
        }

        this.pages = pages

        this.items = pages.map {
            ViewPagerItem(createViewPagerItemId(), it)
        }.toMutableList()

        notifyDataSetChanged()
    }

    // Keeps the scrolled item and rebuilds the other items around its new page position.
    fun onItemScrolled(fragment: Fragment, pageIdNew: String) {
        val position = fragment.arguments?.getInt(KEY_ARGUMENT_POSITION) ?: -1
        if (position == -1) {
            return
        }

        val itemOld = items[position]
        val itemNewPositionInPages = pages.indexOf(pageIdNew)

        if (itemNewPositionInPages == -1) {
            return
        }

        if (itemOld.pageId == pageIdNew) {
            return
        }

        // Single page mode shows only the first item, so that item keeps its id and position.
        if (singlePageMode) {
            itemOld.pageId = pageIdNew
            return
        }

        // The stored position must match where the item ends up, so the next scroll from this
        // fragment finds it.
        fragment.arguments?.putInt(
            KEY_ARGUMENT_POSITION,
            itemNewPositionInPages
        )

        itemOld.pageId = pageIdNew

        val itemsOldSize = items.size
        items = listOf(itemOld)

        // With only the kept item left it sits at index 0, so the second removal, of the items
        // that followed it, starts at 1.
        notifyItemRangeRemoved(0, position)
        notifyItemRangeRemoved(1, itemsOldSize - position - 1)

        // E.g. pages [A,B,C,D] with the fragment at position 1 moving to D: removals (0,1) and
        // (1,2) leave [D], then A, B, C get new ids and are inserted at 0, the right range is
        // empty, and the old item ends at index 3.
        val itemsLeft = (0 until itemNewPositionInPages).map { index ->
            ViewPagerItem(
                createViewPagerItemId(),
                pages[index]
            )
        }

        val itemsRight = (itemNewPositionInPages + 1 until pages.size).map { index ->
            ViewPagerItem(
                createViewPagerItemId(),
                pages[index]
            )
        }

        items = itemsLeft + items
        notifyItemRangeInserted(0, itemsLeft.size)

        items = items + itemsRight
        notifyItemRangeInserted(itemNewPositionInPages + 1, itemsRight.size)
    }

    fun getPageIndex(pageId: String) = pages.indexOf(pageId)

    /**
     * The count switches between 1 and the full size, so the whole data set is refreshed.
     */
    fun setSinglePageMode(singlePageMode: Boolean) {
        if (this.singlePageMode == singlePageMode) {
            return
        }

        this.singlePageMode = singlePageMode

        notifyDataSetChanged()
    }
}
