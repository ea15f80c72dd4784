/*
 * Shows sticker categories as pages of a ViewPager2, with a TabLayout whose tabs a
 * TabLayoutMediator builds from each page id. One CategoriesWithStickersRecyclerViewAdapter is
 * built lazily and shared with the EmojisViewPagerApplicationAdapter. The public setters push data
 * into these two adapters, and every adapter click goes unchanged to the caller's Listener, which
 * also gets the id of each selected page. In KENGA face style, scroll reports from a page detach
 * the mediator, update the pager adapter and move the current page before the mediator is attached
 * again.
 */
package com.velralia.app.widgets

import android.content.Context
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velralia.app.data.StickersTabData
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.MonetizationIcon
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class StickersGridView(
    context: Context,
    private val operationMode: StickerClickOperationMode,
    private val listener: Listener
) : FrameLayout(context), KodeinAware {
    override val kodein: Kodein by closestKodein()

    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    /**
     * In SHARE mode the count per row comes from remote config, and every other mode uses 3; the
     * value is resolved once, when the shared adapter is first built.
     */
    private val numberOfStickersInRow: Int by lazy {
        if (operationMode == StickerClickOperationMode.SHARE) {
            repositoryRemoteConfig.gridStickersPerRow
        } else {
            DEFAULT_NUMBER_OF_STICKERS_IN_ROW
        }
    }

    /**
     * Nullable, resolved once, and handed to the shared adapter as its create-story icon.
     */
    private val creatyStoryIconUrl: String? by lazy {
        repositoryRemoteConfig.getAssetsIcon(CREATY_STORY_ICON_NAME)
    }

    /**
     * First read by the viewPagerAdapter initializer below, after recyclerViewAdapterListener has
     * been assigned; reading it any earlier would give the adapter a null listener.
     */
    private val recyclerViewAdapterCategoriesWithStickers by lazy {
        CategoriesWithStickersRecyclerViewAdapter(recyclerViewAdapterListener, false, numberOfStickersInRow, creatyStoryIconUrl)
    }

    /**
     * Passes each adapter callback through unchanged, since the outer Listener extends the same
     * interface.
     */
    private val recyclerViewAdapterListener =
        object : CategoriesWithStickersRecyclerViewAdapter.Listener {
            override fun onStickerClicked(
                sticker: Sticker,
                pageId: String,
                pagePosition: Int,
                stickerPosition: Int
            ) {
                listener.onStickerClicked(sticker, pageId, pagePosition, stickerPosition)
            }

            override fun onGetPremiumClicked() {
                listener.onGetPremiumClicked()
            }

            override fun onShowStickerConstructorClicked() {
                listener.onShowStickerConstructorClicked()
            }

            override fun onCreateInstagramStoryClicked() {
                listener.onCreateInstagramStoryClicked()
            }

            override fun onCreateStoryClicked() {
                listener.onCreateStoryClicked()
            }

            override fun onStoryBackgroundSelected(background: RemoteBackground, position: Int) {
                listener.onStoryBackgroundSelected(background, position)
            }

            override fun onStartSearchClicked() {
                listener.onStartSearchClicked()
            }

            override fun onPurchaseRequested() {
                listener.onPurchaseRequested()
            }
        }

    /**
     * With a non-null root, inflate attaches the layout to this view and returns it, so the
     * lookups below search this view's children.
     */
    private val view = inflate(context, R.layout.view_stickers_grid, this)

    private val tabLayout: TabLayout = view.findViewById(R.id.tabLayout)
    private val viewPager: ViewPager2 = view.findViewById(R.id.viewPager)

    private val listenerOnViewPagerItemScrolled = object : EmojisViewPagerApplicationAdapter.Listener {
        // Because ScrolledViewPagerItem is a data class, a repeated report of the same view and
        // page id is equal to this and starts no rebuild.
        private var lastScrolledViewPagerItem: ScrolledViewPagerItem? = null

        override fun onViewPagerItemScrolled(view: CategoriesWithStickersView, pageId: String) {
            // The face style is read from storage on every report, so a style change takes effect
            // without a new listener.
            if (profileStorage.faceStyle == FaceStyle.KENGA) {
                val scrolledViewPagerItem = ScrolledViewPagerItem(view, pageId)
                if (scrolledViewPagerItem != lastScrolledViewPagerItem) {
                    lastScrolledViewPagerItem = scrolledViewPagerItem

                    rebuildViewPagerAfterScroll(view, pageId)
                }
            }
        }
    }

    /**
     * The constructor flag is the same non-KENGA test that setFaceStyle later passes to
     * setSinglePageMode.
     */
    private val viewPagerAdapter = EmojisViewPagerApplicationAdapter(
        profileStorage.faceStyle != FaceStyle.KENGA,
        listenerOnViewPagerItemScrolled,
        recyclerViewAdapterCategoriesWithStickers
    )

    /**
     * With autoRefresh set to true, the tabs are rebuilt whenever the pager adapter's data
     * changes.
     */
    private val tabLayoutMediator = TabLayoutMediator(
        tabLayout,
        viewPager,
        true,
        TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            val pageId = viewPagerAdapter.getPageId(position)

            // For a page id "food" this looks up the drawable ic_emojis_tag_food; getIdentifier
            // returns 0 when no such drawable exists, so the tab gets the fallback icon.
            val iconResource = resources.getIdentifier("ic_emojis_tag_$pageId", "drawable", context.packageName).let {
                if (it == 0) {
                    R.drawable.ic_emojis_tag_popular_6anfga5
                } else {
                    it
                }
            }

            tab.setIcon(iconResource)
            tab.contentDescription = pageId
        }
    )

    init {
        isSaveEnabled = true

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Positions without a page id are not reported.
                val pageId = viewPagerAdapter.getPageId(position) ?: return
                listener.onPageSelected(pageId)
            }
        })

        viewPager.adapter = viewPagerAdapter

        // attach throws if the ViewPager2 has no adapter yet, so it must come after the adapter is
        // set.
        tabLayoutMediator.attach()
    }

    @Deprecated("This method is a bit intrusive. Remove it as soon as possible.")
    fun onResume() {
        // attach throws if the mediator is already attached, so it is detached first; together the
        // two calls rebuild every tab from the adapter's current state.
        tabLayoutMediator.detach()
        tabLayoutMediator.attach()
    }

    fun setFaceStyle(faceStyle: FaceStyle) {
        // Tabs are shown only in KENGA style.
        tabLayout.isVisible = faceStyle == FaceStyle.KENGA
        viewPagerAdapter.setSinglePageMode(faceStyle != FaceStyle.KENGA)
    }

    private fun rebuildViewPagerAfterScroll(item: CategoriesWithStickersView, pageId: String) {
        // While detached, the mediator ignores the adapter changes below; attaching again rebuilds
        // the tabs once, from the final state.
        tabLayoutMediator.detach()

        viewPagerAdapter.onItemScrolled(item, pageId)

        // The cast throws if the adapter's recyclerView uses another layout manager; the first
        // visible item's position becomes the pager's current page.
        val layoutManager = viewPagerAdapter.recyclerView.layoutManager  as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        viewPager.setCurrentItemWithoutChecks(firstVisibleItemPosition)

        tabLayoutMediator.attach()
    }

    fun setStickerTabData(stickersTabData: StickersTabData) {
        // Both adapters get the same data, the shared grid adapter first.
        recyclerViewAdapterCategoriesWithStickers.setData(stickersTabData)
        viewPagerAdapter.setStickersTabData(stickersTabData)
    }

    fun setStories(storiesList: List<RemoteBackground>) {
        recyclerViewAdapterCategoriesWithStickers.setStories(storiesList)
    }

    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        recyclerViewAdapterCategoriesWithStickers.setSelectedStickerIds(selectedStickerIds)
    }

    fun setHasSubscription(hasSubscription: Boolean) {
        recyclerViewAdapterCategoriesWithStickers.setHasSubscription(hasSubscription)
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        recyclerViewAdapterCategoriesWithStickers.setMonetizationIcon(monetizationIcon)
    }

    fun setShouldDisplayCreateStoryButton(shouldDisplayCreateStoryButton: Boolean) {
        recyclerViewAdapterCategoriesWithStickers.setShouldDisplayCreateStoryButton(shouldDisplayCreateStoryButton)
    }

    /**
     * One object gets every adapter callback plus page selection.
     */
    interface Listener : CategoriesWithStickersRecyclerViewAdapter.Listener {
        fun onPageSelected(pageId: String)
    }

    private data class ScrolledViewPagerItem(
        val item: CategoriesWithStickersView,
        val pageId: String
    )

    companion object {
        private const val DEFAULT_NUMBER_OF_STICKERS_IN_ROW = 3

        private const val CREATY_STORY_ICON_NAME = "create_story"
    }
}
