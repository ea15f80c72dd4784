/*
 * Shows a story sticker picker as one vertical grid: a faces row, an emotions row, pose stickers,
 * then a tabbed sticker catalogue split into pages. Flows from two view models feed the nested
 * adapter's setters. Each setter rebuilds the whole item list and diffs it against the previous
 * one. While building, the adapter records each page's position range. The in-list category
 * selector and the sticky tab layout outside the list use those ranges to scroll to a page, and
 * scrolling selects the tab of the first visible page. Sticker, face, "show all", search and back
 * actions are passed to the view model.
 */
package com.velralia.app.stories.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velralia.app.stories.R
import com.velralia.app.stories.StickyCategorySelectorBehavior
import com.velralia.app.stories.StoryStickerType
import com.velralia.app.stories.presentation.StickersTabViewModel
import com.velralia.app.stories.views.SelectStoryStickerEmotionsView
import com.velralia.app.stories.views.SelectStoryStickerFacesView
import com.velralia.app.widgets.CategoriesWithStickersHeaderView
import com.velralia.app.widgets.EmojisTabLayout
import com.velralia.app.widgets.StickerView
import com.velralia.app.widgets.StickersSearchView
import com.velralia.app.data.StickersTabData
import com.velralia.app.data.StickersTabPageCaption
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.app.data.StickersTabPageStickers
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

/**
 * Owns the grid, the sticky tab layout and the wiring between them; the adapter is a fragment
 * field, so it outlives each view created by onCreateView.
 */
class SelectStoryStickerFragment : MirrorFragment(), KodeinAware {

    companion object {

        /**
         * Grid span count. Span sizes below are measured in these columns: 4 fills a row, 2 puts
         * two stickers in a row, 1 puts four poses in a row.
         */
        private const val STICKERS_COLUMNS = 4
    }

    /**
     * Narrows the view's listener type so the adapter and view holders can take one listener for
     * emotion, pose and sticker clicks.
     */
    interface OnStickerClickListener : SelectStoryStickerEmotionsView.OnStickerClickListener

    interface OnFaceClickListener : SelectStoryStickerFacesView.OnFaceClickListener

    interface OnShowAllEmotionsClickListener : SelectStoryStickerEmotionsView.OnShowAllEmotionsClickListener

    /**
     * Resolves the nearest Kodein container from the Android hierarchy; both view model factories
     * below depend on it.
     */
    override val kodein by closestKodein()

    /**
     * Lazily created and scoped to the fragment; the factory builds the view model from the Kodein
     * container.
     */
    private val viewModel by viewModels<SelectStoryStickerViewModel> {
        KodeinViewModelFactory(kodein)
    }

    /**
     * Supplies the paged sticker catalogue as stickersTabDataFlow, which is collected in
     * onViewCreated.
     */
    private val viewModelStickersTab by viewModels<StickersTabViewModel> {
        KodeinViewModelFactory(kodein)
    }

    /**
     * Created once with the fragment and handed to the adapter, so clicks reach whichever view
     * model instance viewModels returns.
     */
    private val listenerOnShowAllClick = object : OnShowAllEmotionsClickListener {

        override fun onShowAllEmotionsClick() {
            viewModel.onShowAllEmotionsClicked()
        }
    }

    /**
     * Carries the StoryStickerType chosen by the view holder, so the view model can tell a pose
     * click from a catalogue sticker click.
     */
    private val listenerOnStickerClickListener = object : OnStickerClickListener {

        override fun onStickerClick(sticker: Sticker, stickerType: StoryStickerType) {
            viewModel.onStickerClicked(sticker, stickerType)
        }
    }

    private val listenerOnFaceClick = object : OnFaceClickListener {

        override fun onFaceClick(face: Face) {
            viewModel.onFaceClicked(face)
        }
    }

    /**
     * Built on first access in onViewCreated, starting with the view model's current face style
     * and an empty catalogue; later data arrives through the setters.
     */
    private val recyclerViewAdapter: RecyclerViewAdapter by lazy {
        RecyclerViewAdapter(
            viewModel.faceStyle,
            StickersTabData(listOf()),
            listenerOnShowAllClick,
            listenerOnStickerClickListener,
            listenerOnFaceClick
        )
    }

    /**
     * Scrolls the list when the user taps a tab in the sticky tab layout; it is detached while
     * selectTabWithPageId selects a tab from code.
     */
    private lateinit var tabSelectedListener: TabLayout.OnTabSelectedListener
    private lateinit var listenerOnScroll: RecyclerView.OnScrollListener
    /**
     * Set in onViewCreated after the scroll listeners that use it are added; those listeners only
     * run on later scroll events.
     */
    private lateinit var stickyEmojisTabLayout: EmojisTabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per fragment instance, not once per view, because it is in onCreate.
        viewModelStickersTab.onCreate(StickerClickOperationMode.SHARE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_select_story_sticker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission goes to an adapter setter, and every setter triggers a full rebuildList
        // and diff.
        collectWhenResumed(viewModel.faceStyleFlow, viewLifecycleOwner, recyclerViewAdapter::setFaceStyle)

        collectWhenResumed(viewModel.facesFlow, viewLifecycleOwner, recyclerViewAdapter::setFaces)

        collectWhenResumed(viewModel.poseStickersFlow, viewLifecycleOwner, recyclerViewAdapter::setPoseStickers)

        collectWhenResumed(
            viewModel.emotionStickersFlow,
            viewLifecycleOwner,
            recyclerViewAdapter::setEmotionStickers)

        collectWhenResumed(viewModel.activeFaceFlow, viewLifecycleOwner, recyclerViewAdapter::setActiveFace)

        val manager =
            GridLayoutManager(
                requireContext(),
                STICKERS_COLUMNS, RecyclerView.VERTICAL,
                false
            )

        // The lookup reads the adapter's current items, so its positions must match the list
        // RecyclerView is laying out. Example: with 4 columns, STICKER at 2 gives two stickers per
        // row and POSE at 1 gives four per row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int =
                when (recyclerViewAdapter.getItemViewTypeEnum(position)) {
                    RecyclerViewAdapter.ItemViewType.HEADER -> 4
                    RecyclerViewAdapter.ItemViewType.FACES -> 4
                    RecyclerViewAdapter.ItemViewType.EMOTIONS -> 4
                    RecyclerViewAdapter.ItemViewType.STICKERS_CATEGORY_SELECTOR -> 4
                    RecyclerViewAdapter.ItemViewType.STICKERS_CATEGORY_HEADER -> 4
                    RecyclerViewAdapter.ItemViewType.POSE -> 1
                    RecyclerViewAdapter.ItemViewType.STICKER_SEARCH -> 4
                    RecyclerViewAdapter.ItemViewType.STICKER -> 2
                }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // Reselecting a tab scrolls too, so tapping the current tab jumps back to the start of its
        // page.
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
                callOnPageSelectedForTab(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                callOnPageSelectedForTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            private fun callOnPageSelectedForTab(tab: TabLayout.Tab) {
                // Tabs carry their page id as content description; a tab with a null description
                // throws here.
                val pageId = tab.contentDescription!!

                scrollToPageId(recyclerView, pageId.toString())
            }
        }

        // With no item animator, diff updates from rebuildList show immediately instead of
        // animating.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = manager
        recyclerView.adapter = recyclerViewAdapter

        // Keeps the sticky tab in sync with the first visible page
        listenerOnScroll = object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Returns null when the first visible item lies before the first page range
                // (faces, emotions, poses) or is NO_POSITION. In that case no tab is selected.
                val pageId = recyclerViewAdapter.getPageIdForItemPosition(manager.findFirstVisibleItemPosition())
                    ?: return

                selectTabWithPageId(pageId)
            }
        }

        // Added before listenerOnScroll, and RecyclerView calls scroll listeners in the order they
        // were added, so this one runs first on each scroll.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                StickyCategorySelectorBehavior.handleScrollToPosition(
                    recyclerView,
                    stickyEmojisTabLayout
                )
            }
        })

        recyclerView.addOnScrollListener(listenerOnScroll)

        // The scrollTo argument is ignored. The position is looked up again from pageId through
        // getPagePosition, which gives the same number rebuildList stored.
        recyclerViewAdapter.listenerOnStickerCategorySelected = object :
            RecyclerViewAdapter.OnStickerCategorySelectedListener {
            override fun onStickerCategorySelected(pageId: String, scrollTo: Int) {
                scrollToPageId(recyclerView, pageId)
            }
        }

        recyclerViewAdapter.listenerOnStartStickerSearch = {
            viewModel.onStartStickerSearch()
        }

        // The sticky copy of the category tabs, separate from the selector row the adapter
        // inflates inside the list.
        stickyEmojisTabLayout = view.findViewById(R.id.emojisTabLayoutSticky)

        // collectLatest lets a newer catalogue replace an older one. Each value passes to
        // setStickersTabData, which rebuilds and diffs the list.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModelStickersTab.stickersTabDataFlow.collectLatest {
                recyclerViewAdapter.setStickersTabData(it)
            }
        }

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            viewModel.onBackClicked()
        }
    }

    /**
     * The adapter outlives this view, so it is detached here; this unregisters the old
     * RecyclerView as an observer of the adapter.
     */
    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    /**
     * Also called from the scroll listener. Removing the tab listener first keeps tab.select()
     * from calling scrollToPageId, which would jump the list while the user scrolls. Only the
     * first tab whose description equals pageId is selected; with no match, the selection stays as
     * it was.
     */
    fun selectTabWithPageId(pageId: String) {
        stickyEmojisTabLayout.removeOnTabSelectedListener(tabSelectedListener)

        for (i in 0 until stickyEmojisTabLayout.tabCount) {
            val tab = stickyEmojisTabLayout.getTabAt(i) ?: continue

            if (tab.contentDescription == pageId) {
                tab.select()
                break
            }
        }

        stickyEmojisTabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * Selects the tab first so the sticky bar already shows the target page when the jump happens.
     * An unknown pageId yields NO_POSITION from getPagePosition.
     */
    private fun scrollToPageId(recyclerView: RecyclerView, pageId: String) {
        selectTabWithPageId(pageId)

        val position = recyclerViewAdapter.getPagePosition(pageId)

        scrollToPosition(recyclerView, position)
    }

    /**
     * stopScroll cancels any fling so it does not carry on past the jump. The offset equals the
     * tab bar height, so the page starts below the sticky tabs. The cast relies on the
     * GridLayoutManager set in onViewCreated.
     */
    private fun scrollToPosition(recyclerView: RecyclerView, scrollTo: Int) {
        recyclerView.stopScroll()

        val manager = recyclerView.layoutManager as GridLayoutManager
        manager.scrollToPositionWithOffset(
            scrollTo,
            resources.getDimensionPixelSize(
                R.dimen.fragment_emojis_tab_layout_height
            )
        )
    }

    /**
     * Turns faces, emotion stickers, pose stickers and the paged catalogue into one flat Item
     * list. For each page it records the first and last positions, which the fragment uses to
     * scroll and to select tabs.
     */
    class RecyclerViewAdapter(
        private var faceStyle: FaceStyle,
        private var stickersTabData: StickersTabData,
        private val listenerOnShowAllEmotionsClick: OnShowAllEmotionsClickListener,
        private val listenerOnStickerClick: OnStickerClickListener,
        private val listenerOnFaceClick: OnFaceClickListener
    ) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        /**
         * Must be assigned before a selector tab is tapped; the fragment sets it in onViewCreated.
         */
        lateinit var listenerOnStickerCategorySelected: OnStickerCategorySelectedListener

        fun interface OnStickerCategorySelectedListener {

            fun onStickerCategorySelected(pageId: String, scrollTo: Int)
        }

        /**
         * Called when the search row's start button is clicked; it must be set before that
         * happens, as the fragment does.
         */
        lateinit var listenerOnStartStickerSearch: () -> Unit

        /**
         * The ordinal doubles as RecyclerView's int view type: getItemViewType returns it and
         * onCreateViewHolder indexes values() with it, so both sides stay in step if entries are
         * reordered.
         */
        enum class ItemViewType {
            HEADER,
            FACES,
            EMOTIONS,
            POSE,
            STICKERS_CATEGORY_SELECTOR,
            STICKER_SEARCH,
            STICKER,
            STICKERS_CATEGORY_HEADER
        }

        /**
         * Each item carries its view type. Subclasses are data classes, so areContentsTheSame can
         * compare them with equals.
         */
        sealed class Item(val viewType: ItemViewType) {

            data class HeaderItem(
                @StringRes val resIdHeader: Int
            ) : Item(ItemViewType.HEADER)

            data class FacesItem(val activeFace: Face?, val faces: List<Face>) : Item(ItemViewType.FACES)

            data class PoseItem(val sticker: Sticker) : Item(ItemViewType.POSE)

            data class EmotionsItem(val stickers: List<Sticker>) : Item(ItemViewType.EMOTIONS)

            /**
             * pageIds and scrollTo are parallel lists: index i gives a page id and the adapter
             * position where that page starts.
             */
            data class StickerCategorySelectorItem(
                val pageIds: List<String>,
                val scrollTo: List<Int>
            ) : Item(
                ItemViewType.STICKERS_CATEGORY_SELECTOR
            )

            data class StickerItem(val sticker: Sticker) : Item(ItemViewType.STICKER)

            data class StickersCategoryHeaderItem(val caption: String) : Item(ItemViewType.STICKERS_CATEGORY_HEADER)

            /**
             * A single object, so it always equals itself and is never rebound for a content
             * change.
             */
            object SearchStickerItem : Item(ItemViewType.STICKER_SEARCH)
        }

        /**
         * Common base so one adapter can hold every holder kind; onBindViewHolder tells them apart
         * by class.
         */
        abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        private class HeaderViewHolder(
            private val view: TextView
        ) : ViewHolder(view) {

            fun bind(item: Item.HeaderItem) {
                view.setText(item.resIdHeader)
            }
        }

        private class FacesViewHolder(
            private val view: SelectStoryStickerFacesView
        ) : ViewHolder(view) {

            /**
             * The faces and the active face come from one item, so a change to either rebinds
             * both.
             */
            fun bind(item: Item.FacesItem) {
                view.setFaces(item.faces)
                view.setActiveFace(item.activeFace)
            }
        }

        private class PoseViewHolder(
            private val view: StickerView,
            private val listenerOnStickerClick: OnStickerClickListener
        ) : ViewHolder(view) {

            /**
             * The click listener is set once in init and reads this field at click time, so it
             * always acts on the sticker bound last.
             */
            private lateinit var item: Item.PoseItem

            init {
                // Tagged POSE, unlike StickerViewHolder, which sends STICKER for the same sticker
                // type.
                view.setOnClickListener { listenerOnStickerClick.onStickerClick(item.sticker, StoryStickerType.POSE) }
            }

            fun bind(item: Item.PoseItem) {
                this.item = item

                view.setSticker(item.sticker)
            }
        }

        private class EmotionsViewHolder(
            private val view: SelectStoryStickerEmotionsView
        ) : ViewHolder(view) {

            fun bind(item: Item.EmotionsItem) {
                view.setStickers(item.stickers)
            }
        }

        private class StickersCategorySelectorViewHolder(
            viewContainer: ViewGroup,
            val listener: Listener
        ) : ViewHolder(viewContainer) {

            /**
             * Receives the page id and the start position for the tapped tab.
             */
            fun interface Listener {

                fun onPageSelected(pageId: String, pagePosition: Int)
            }

            private val tabLayout = viewContainer.findViewById<EmojisTabLayout>(R.id.emojisTabLayout)

            private lateinit var item: Item.StickerCategorySelectorItem

            /**
             * Handles both selection and reselection, so tapping the active category scrolls
             * again.
             */
            private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {

                override fun onTabReselected(tab: TabLayout.Tab) {
                    callOnPageSelectedForTab(tab)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    callOnPageSelectedForTab(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                private fun callOnPageSelectedForTab(tab: TabLayout.Tab) {
                    val pageId = tab.contentDescription!!

                    // The tab's page id must be in the bound item's pageIds; otherwise indexOf
                    // gives -1 and the lookup below throws.
                    val itemIndex = item.pageIds.indexOf(pageId)
                    val scrollTo = item.scrollTo[itemIndex]

                    listener.onPageSelected(pageId.toString(), scrollTo)
                }
            }

            /**
             * The listener is removed while setPageIds runs, so any selection events it causes
             * while rebuilding tabs are not treated as user taps.
             */
            fun bind(item: Item.StickerCategorySelectorItem) {
                this.item = item

                tabLayout.removeOnTabSelectedListener(tabSelectedListener)
                tabLayout.setPageIds(item.pageIds)
                tabLayout.addOnTabSelectedListener(tabSelectedListener)
            }
        }

        private class StickersCategoryHeaderViewHolder(
            private val view: CategoriesWithStickersHeaderView
        ) : ViewHolder(view) {

            fun bind(item: Item.StickersCategoryHeaderItem) {
                view.setText(item.caption)
            }
        }

        private class StickerViewHolder(
            private val view: StickerView,
            private val listenerOnStickerClick: OnStickerClickListener
        ) : ViewHolder(view) {

            private lateinit var item: Item.StickerItem

            init {
                // Reads the bound item at click time, like PoseViewHolder, and tags the click as
                // STICKER.
                view.setOnClickListener { listenerOnStickerClick.onStickerClick(item.sticker, StoryStickerType.STICKER) }
            }

            fun bind(item: Item.StickerItem) {
                this.item = item

                view.setSticker(item.sticker)
            }
        }

        /**
         * Nothing to bind: the listener is attached once at creation, so onBindViewHolder has no
         * branch for this holder.
         */
        private class StickerSearchViewHolder(
            view: StickersSearchView,
            listener: StickersSearchView.Listener
        ) : ViewHolder(view) {

            init {
                view.setListener(listener)
            }
        }

        /**
         * The list most recently dispatched to RecyclerView; bind, item count and view type all
         * read it.
         */
        private var items = listOf<Item>()
        private var faces = listOf<Face>()
        private var emotionStickers = listOf<Sticker>()
        private var poseStickers = listOf<Sticker>()
        private var activeFace: Face? = null

        /**
         * Maps page id to a pair (first position, last position), both inclusive, filled by
         * rebuildList.
         */
        private var pageIdToPosition = mapOf<String, Pair<Int, Int>>()

        /**
         * Each setter rebuilds and diffs the whole list, so several setters called in a row cost
         * one diff each.
         */
        fun setFaces(faces: List<Face>) {
            this.faces = faces
            rebuildList()
        }

        fun setFaceStyle(faceStyle: FaceStyle) {
            this.faceStyle = faceStyle
            rebuildList()
        }

        fun setStickersTabData(stickersTabData: StickersTabData) {
            this.stickersTabData = stickersTabData
            rebuildList()
        }

        fun setEmotionStickers(stickers: List<Sticker>) {
            this.emotionStickers = stickers
            rebuildList()
        }

        fun setPoseStickers(stickers: List<Sticker>) {
            this.poseStickers = stickers
            rebuildList()
        }

        /**
         * Example: faces at 0, emotions at 1, no poses, so the stickers header is at 2 and the
         * selector at 3. Page A with three stickers maps to (2, 6). Page B with a caption and two
         * stickers starts at 7 and maps to (7, 9).
         */
        private fun rebuildList() {
            // The faces row is always position 0, even when the face list is empty.
            val tmpList = mutableListOf<Item>(Item.FacesItem(activeFace, faces))

            if (emotionStickers.isNotEmpty()) {
                tmpList.add(Item.EmotionsItem(emotionStickers))
            }

            if (poseStickers.isNotEmpty()) {
                tmpList.add(Item.HeaderItem(R.string.story_moji_picker_poses))
                tmpList.addAll(poseStickers.map(Item::PoseItem))
            }

            tmpList.add(Item.HeaderItem(R.string.story_moji_picker_stickers))
            // The first page's scroll target, so jumping to it shows the stickers header and the
            // selector above the page.
            val headerPosition = tmpList.size - 1

            val pageIds = mutableListOf<String>()
            val scrollTo = mutableListOf<Int>()

            // The selector item is added holding empty lists. The loop below fills the same list
            // objects, so the item ends up holding every page.
            tmpList.add(Item.StickerCategorySelectorItem(pageIds, scrollTo))

            val tmpPageIdToPosition = mutableMapOf<String, Pair<Int, Int>>()

            for ((index, page) in stickersTabData.pages.withIndex()) {
                pageIds.add(page.id)

                val scrollToPosition: Int

                // Only the first page points back at the header; every other page starts at the
                // next position to be filled.
                if (index == 0) {
                    scrollToPosition = headerPosition
                    scrollTo.add(headerPosition)
                } else {
                    scrollToPosition = tmpList.size
                    scrollTo.add(tmpList.size)
                }

                // The checks are independent, so a page matching several types adds a search row,
                // then a caption, then stickers, in that order.
                if (page is StickersTabPageSearch) {
                    tmpList.add(Item.SearchStickerItem)
                }

                if (page is StickersTabPageCaption) {
                    tmpList.add(Item.StickersCategoryHeaderItem(page.caption))
                }

                if (page is StickersTabPageStickers) {
                    tmpList.addAll(page.stickers.map(Item::StickerItem))
                }

                // The end is the last item added so far. A later page that adds nothing gets an
                // end before its start, so no position maps to it.
                tmpPageIdToPosition[page.id] = scrollToPosition to tmpList.size - 1
            }

            pageIdToPosition = tmpPageIdToPosition

            val oldItems = items
            val newItems = tmpList

            // The diff is computed against the old list before items is replaced.
            val result = DiffUtilCallback(oldItems, newItems).let(DiffUtil::calculateDiff)

            // Replaced before dispatch, because the notifications below trigger binds that read
            // items.
            items = newItems

            result.dispatchUpdatesTo(this)
        }

        /**
         * Like the other setters, this rebuilds the list; FacesItem equality includes activeFace,
         * so the diff rebinds the faces row.
         */
        fun setActiveFace(face: Face) {
            activeFace = face
            rebuildList()
        }

        /**
         * Maps the int view type back to the enum by ordinal, matching getItemViewType.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (ItemViewType.values()[viewType]) {
            ItemViewType.HEADER -> {
                val textView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_select_story_sticker_header, parent, false)
                    .findViewById<TextView>(R.id.textViewHeader)

                HeaderViewHolder(textView)
            }
            ItemViewType.FACES -> {
                val view = SelectStoryStickerFacesView(parent.context)

                view.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.resources.getDimensionPixelSize(R.dimen.fragment_select_story_sticker_faces_height)
                )

                view.setBackgroundColor(
                    ContextCompat.getColor(
                        parent.context,
                        R.color.select_story_sticker_faces_background
                    )
                )
                view.setOnFaceClickListener(listenerOnFaceClick)

                FacesViewHolder(view).apply {
                    // Holders marked not recyclable are not put back in the shared pool for reuse.
                    setIsRecyclable(false)
                }
            }
            ItemViewType.POSE -> PoseViewHolder(
                StickerView(
                    parent.context,
                    StickerView.ForceSquareMode.BY_WIDTH
                ),
                listenerOnStickerClick
            )
            ItemViewType.EMOTIONS -> {
                val view = SelectStoryStickerEmotionsView(parent.context)

                view.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.setOnShowAllEmotionsClickListener(listenerOnShowAllEmotionsClick)
                view.setOnStickerClickListener(listenerOnStickerClick)

                EmotionsViewHolder(view).apply {
                    setIsRecyclable(false)
                }
            }
            // Inflated with no parent, so the root's own layout params are not applied; the root
            // must be a FrameLayout for the cast.
            ItemViewType.STICKERS_CATEGORY_SELECTOR -> {
                StickersCategorySelectorViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_categories_tab_layout, null, false) as FrameLayout,
                    StickersCategorySelectorViewHolder.Listener { pageId, scrollTo ->
                        listenerOnStickerCategorySelected.onStickerCategorySelected(pageId, scrollTo)
                    }
                )
            }
            ItemViewType.STICKERS_CATEGORY_HEADER -> StickersCategoryHeaderViewHolder(
                CategoriesWithStickersHeaderView(parent.context)
            )
            ItemViewType.STICKER -> StickerViewHolder(
                StickerView(parent.context, StickerView.ForceSquareMode.BY_WIDTH),
                listenerOnStickerClick
            )
            ItemViewType.STICKER_SEARCH -> {
                StickerSearchViewHolder(
                    StickersSearchView(parent.context),
                    object : StickersSearchView.Listener {
                        override fun onStartSearchClicked() {
                            listenerOnStartStickerSearch()
                        }
                    }
                )
            }
        }

        /**
         * Each cast relies on the holder having been created for the item's view type;
         * StickerSearchViewHolder is left out because it has nothing to bind.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is HeaderViewHolder -> holder.bind(items[position] as Item.HeaderItem)
                is FacesViewHolder -> holder.bind(items[position] as Item.FacesItem)
                is PoseViewHolder -> holder.bind(items[position] as Item.PoseItem)
                is EmotionsViewHolder -> holder.bind(items[position] as Item.EmotionsItem)
                is StickerViewHolder -> holder.bind(items[position] as Item.StickerItem)
                is StickersCategoryHeaderViewHolder -> holder.bind(items[position] as Item.StickersCategoryHeaderItem)
                is StickersCategorySelectorViewHolder -> holder.bind(items[position] as Item.StickerCategorySelectorItem)
            }
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = getItemViewTypeEnum(position).ordinal

        fun getItemViewTypeEnum(position: Int): ItemViewType {
            return items[position].viewType
        }

        /**
         * Returns the start of the page's range, or NO_POSITION for an unknown page id.
         */
        fun getPagePosition(pageId: String): Int =
            pageIdToPosition[pageId]?.first ?: RecyclerView.NO_POSITION

        /**
         * Linear scan over the inclusive ranges. With the example in rebuildList, position 8 gives
         * page B, position 3 gives page A, and positions 0–1 give null.
         */
        fun getPageIdForItemPosition(position: Int) =
            pageIdToPosition.entries.firstOrNull { position >= it.value.first && position <= it.value.second }?.key

        private class DiffUtilCallback(private val itemsOld: List<Item>, private val itemsNew: List<Item>) : DiffUtil.Callback() {

            override fun getOldListSize(): Int = itemsOld.size

            override fun getNewListSize(): Int = itemsNew.size

            /**
             * The faces, emotions, selector and search rows occur at most once, so they always
             * count as the same item and are updated in place. Headers match by string resource,
             * captions by text, and stickers by emoji id.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                if (itemOld.viewType != itemNew.viewType) return false

                return when (itemOld.viewType) {
                    ItemViewType.HEADER -> (itemOld as Item.HeaderItem).resIdHeader == (itemNew as Item.HeaderItem).resIdHeader
                    ItemViewType.FACES -> true
                    ItemViewType.POSE -> (itemOld as Item.PoseItem).sticker.emoji.id == (itemNew as Item.PoseItem).sticker.emoji.id
                    ItemViewType.EMOTIONS -> true
                    ItemViewType.STICKERS_CATEGORY_SELECTOR -> true
                    ItemViewType.STICKERS_CATEGORY_HEADER -> (itemOld as Item.StickersCategoryHeaderItem).caption == (itemNew as Item.StickersCategoryHeaderItem).caption
                    ItemViewType.STICKER -> (itemOld as Item.StickerItem).sticker.emoji.id == (itemNew as Item.StickerItem).sticker.emoji.id
                    ItemViewType.STICKER_SEARCH -> true
                }
            }

            /**
             * Data class equality compares every field, including whole lists, so any change
             * inside a row's data causes a rebind.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                if (itemOld.viewType != itemNew.viewType) return false

                return itemOld == itemNew
            }
        }
    }
}
