/*
 * Shows a sticker adapter owned by the parent fragment as a vertically scrolling grid for one
 * page, and keeps the parent told which page is in view. The adapter is borrowed from the parent
 * EmojisFragment, so the parent must be that type. A span lookup sizes each item type as a share
 * of one row, asking the presenter for premium and face-style state. On creation the grid jumps to
 * its page header, and later vertical scrolls report the visible page back to the parent.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.adapters.CategoriesWithStickersRecyclerViewAdapter
import com.velralia.app.adapters.CategoriesWithStickersRecyclerViewAdapter.ItemViewType
import com.velralia.core.data.FaceStyle
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.fragments.ViewPagerFragment
import com.velralia.core.utils.DevelopmentUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import timber.log.Timber

class CategoriesWithStickersFragment : MirrorFragment(),
        CategoriesWithStickersMvpView,
        ViewPagerFragment,
        KodeinAware {

    /**
     * The result codes are distinct integers from 0 to 5; nothing in this class reads them.
     */
    companion object {
        private const val ARGUMENT_PAGE_ID = "page_id"

        const val RESULT_CODE_SEARCH = 0
        const val RESULT_CODE_STICKER_CONSTRUCTOR = 1
        const val RESULT_CODE_STORIES = 2
        const val RESULT_CODE_STICKER_SHARE = 3
        const val RESULT_CODE_STORY_ITEM = 4
        const val RESULT_CODE_GET_PREMIUM = 5

        /**
         * Only this factory stores the page id argument; a fragment built any other way fails when
         * pageId is first read.
         */
        fun newInstance(pageId: String): CategoriesWithStickersFragment {
            return CategoriesWithStickersFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_PAGE_ID, pageId)
                }
            }
        }
    }

    override val kodein by kodein()

    /**
     * The !! throws if the argument is absent.
     */
    private val pageId: String
            by lazy { requireArguments().getString(ARGUMENT_PAGE_ID)!! }

    @InjectPresenter
    lateinit var presenter: CategoriesWithStickersMvpPresenter

    @ProvidePresenter
    fun providePresenter(): CategoriesWithStickersMvpPresenter {
        return CategoriesWithStickersMvpPresenter(requireContext())
    }

    /**
     * Resolved on first use, so this throws ClassCastException unless the parent fragment is an
     * EmojisFragment.
     */
    private val recyclerViewAdapter: CategoriesWithStickersRecyclerViewAdapter
            by lazy { (parentFragment as EmojisFragment).recyclerViewAdapterCategoriesWithStickers }

    /**
     * Created once per fragment, so the same instance survives view recreation and onCreateView
     * reuses it.
     */
    private val recyclerView: RecyclerView
            by lazy { RecyclerView(requireContext()) }

    /**
     * Multiplying by 4 and by 2 makes the count divisible by the row size, by 4 and by 2, so every
     * share below is whole: with 5 stickers per row the grid has 40 spans, a sticker takes 8, a
     * recent sticker 10 and a half-width item 20.
     */
    private val gridLayoutSpanCount
            by lazy { recyclerViewAdapter.numberOfStickersInRow * 4 * 2 }

    private val gridLayoutManager: GridLayoutManager
            by lazy {
                GridLayoutManager(requireContext(), gridLayoutSpanCount).apply {
                    spanSizeLookup = this@CategoriesWithStickersFragment.spanSizeLookup
                }
            }

    /**
     * Returns how many of the gridLayoutSpanCount spans the item at a position takes; a full-width
     * item fills a row of its own.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            when (recyclerViewAdapter.getItemViewTypeEnumSpanHack(position)) {
                ItemViewType.SEARCH -> {
                    return gridLayoutSpanCount
                }
                ItemViewType.STORIES -> {
                    return gridLayoutSpanCount
                }
                ItemViewType.SHOW_STICKER_CONSTRUCTOR -> {
                    // Without a premium subscription the button takes half a row, 20 of 40 spans
                    // in the example above.
                    return if (presenter.hasPremiumSubscription) gridLayoutSpanCount
                    else gridLayoutSpanCount / 2
                }
                ItemViewType.GET_PREMIUM -> {
                    // Used as an expression, this when must cover every FaceStyle, so a new style
                    // has to be handled here before the code compiles.
                    return when (presenter.faceStyle) {
                        FaceStyle.ANIME -> {
                            if (presenter.shouldDisplayCreateStoryButton) {
                                gridLayoutSpanCount / 2
                            } else {
                                gridLayoutSpanCount
                            }
                        }
                        FaceStyle.KENGA, FaceStyle.MAU -> {
                            gridLayoutSpanCount / 2
                        }
                    }
                }
                ItemViewType.CATEGORY_NAME -> {
                    return gridLayoutSpanCount
                }
                ItemViewType.STICKER -> {
                    return gridLayoutSpanCount / recyclerViewAdapter.numberOfStickersInRow
                }
                ItemViewType.STICKER_RECENT -> {
                    return gridLayoutSpanCount / 4
                }
                ItemViewType.SHOW_MORE_STICKERS -> {
                    return gridLayoutSpanCount
                }
                ItemViewType.SHOW_LESS_STICKERS -> {
                    return gridLayoutSpanCount
                }
                ItemViewType.CREATE_INSTAGRAM_STORY -> {
                    return if (presenter.hasPremiumSubscription) gridLayoutSpanCount
                    else gridLayoutSpanCount / 2
                }
                // A position with no known type falls through to the error path below.
                null -> Unit
            }

            val exception = AbnormalCategoriesWithStickersRecyclerViewAdapterGetSpanSizeException()
            Timber.e(exception)

            // Development builds stop on the unexpected position; other builds only log it and
            // fall back to a full row.
            if (DevelopmentUtils.isDevelopmentBuild) {
                throw exception
            }

            return gridLayoutSpanCount
        }
    }

    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading recyclerViewAdapter here forces the parent lookup, so the parent must already be
        // an EmojisFragment at onCreate; onDestroy unregisters this same observer.
        recyclerViewAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onDestroy() {
        recyclerViewAdapter.unregisterAdapterDataObserver(adapterDataObserver)

        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recyclerView.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            layoutManager = gridLayoutManager
            adapter = recyclerViewAdapter

            // The RecyclerView outlives its view, so removing first keeps the listener from being
            // attached twice when the view is recreated.
            removeOnScrollListener(recyclerViewScrollListener)
            addOnScrollListener(recyclerViewScrollListener)
        }

        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has set the layout manager and adapter, which the jump needs.
        scrollToPageHeader(pageId)
    }

    private val recyclerViewScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) {
                    // When the final item is visible the page is taken from it, so the last page
                    // can be reported even if its header never reaches the top; otherwise the
                    // first visible item decides.
                    val pageId =
                            if (gridLayoutManager.findLastVisibleItemPosition() == recyclerViewAdapter.itemCount - 1) {
                                recyclerViewAdapter.getPageIdOfItemPosition(
                                        gridLayoutManager.findLastVisibleItemPosition()
                                )
                            } else {
                                recyclerViewAdapter.getPageIdOfItemPosition(
                                        gridLayoutManager.findFirstVisibleItemPosition()
                                )
                            }

                    // Positions the adapter maps to no page give null and are not reported.
                    if (pageId != null) {
                        (parentFragment as EmojisFragment).onViewPagerItemScrolled(
                                this@CategoriesWithStickersFragment,
                                pageId
                        )
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the adapter has no header for pageId; otherwise puts the header at the top
     * with zero offset, with the scroll listener detached while the position is requested.
     */
    fun scrollToPageHeader(pageId: String) {
        recyclerViewAdapter.getPageHeaderPosition(pageId)?.let { position ->
            recyclerView.removeOnScrollListener(recyclerViewScrollListener)

            gridLayoutManager.scrollToPositionWithOffset(position, 0)

            recyclerView.addOnScrollListener(recyclerViewScrollListener)
        }
    }

    override val viewPagerId: String
        get() = pageId

    private class AbnormalCategoriesWithStickersRecyclerViewAdapterGetSpanSizeException : Exception()
}
