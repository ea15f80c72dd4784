/*
 * Shows a tabbed sticker browser inside a parent fragment: a ViewPager2 of pages built from
 * StickersTabViewModel data, with a tab row kept in step by a TabLayoutMediator. Clicks from the
 * categories adapter go through one listener that, depending on the operation mode stored in the
 * arguments, either logs and forwards a shared sticker or records a selection. Actions for the
 * parent are delivered by calling this fragment's own onActivityResult with the parent's request
 * code, a fixed result code and an optional Intent; that override only forwards to the parent
 * fragment. The current page index is held in pagePosition, restored from saved state or set to
 * the popular page when data first arrives. The pager adapter's state is also copied into a
 * private Bundle on pause and save, so a view rebuilt without saved state can restore it.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velralia.app.R
import com.velralia.app.adapters.CategoriesWithStickersRecyclerViewAdapter
import com.velralia.app.adapters.EmojisViewPagerApplicationAdapter
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageRecent
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.StickerClickOperationMode.SELECT
import com.velralia.core.StickerClickOperationMode.SHARE
import com.velralia.app.setCurrentItemWithoutChecks
import com.velralia.app.widgets.EmojisTabLayout
import com.velralia.app.workers.IndexGboardStickerPacksWorker
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.mira
import com.velralia.core.extension.logEventMainScreenTapped
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraCategoryTabChangedSource
import com.velralia.mira.MiraCategoryTabDestination
import com.velralia.mira.MiraCategoryTabEvent
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerSource
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

/**
 * Implements the MVP view contract so the presenter can drive refresh, errors, face style and
 * pager rebuilds, and is KodeinAware so every `by instance()` property resolves from the kodein
 * container bound to this fragment.
 */
class EmojisFragment : MirrorFragment(), EmojisFragmentMvpView, KodeinAware {
    override val kodein by kodein()

    private val mira: Mira by instance()

    companion object {
        // Intent extra keys the parent reads from forwarded results; the category id key is filled
        // only for categories outside popular, search and recent.
        const val EXTRA_CATEGORY_SOURCE = "com.velralia.core.StickerShareArguments.CATEGORY_SOURCE"
        const val EXTRA_CATEGORY_ID = "com.velralia.core.StickerShareArguments.CATEGORY_ID"
        const val EXTRA_STICKER  = "com.velralia.core.StickerShareArguments.STICKER"
        const val EXTRA_STICKER_POSITION  = "com.velralia.core.StickerShareArguments.POSITION_IN_SECTION"
        const val EXTRA_STORY = "com.velralia.app.fragments.main.EmojisFragment.STORY"

        const val RESULT_CODE_INSTALL_KEYBOARD = 4

        // Used only outside SHARE mode; in SHARE mode the grid width comes from remote config
        // instead.
        private const val DEFAULT_NUMBER_OF_STICKERS_IN_ROW = 3
        private const val CREATY_STORY_ICON_NAME = "create_story"

        private const val ARGUMENT_OPERATION_MODE = "operation_mode"

        // The mode is stored as a Serializable argument so it survives fragment recreation;
        // operationMode reads it back lazily, and requireArguments throws if the fragment was
        // created without arguments.
        fun newInstance(operationMode: StickerClickOperationMode = SHARE): EmojisFragment {

            val fragment = EmojisFragment()

            val args = Bundle()
            args.putSerializable(ARGUMENT_OPERATION_MODE, operationMode)
            fragment.arguments = args

            return fragment
        }

        // Key under which pagePosition is written in onSaveInstanceState and read back in
        // onViewCreated.
        private val STATE_PAGE_POSITION = "com.velralia.app.fragments.main.EmojisFragment.PAGE_POSITION"
    }

    /**
     * Resolved on first access and then fixed for the fragment's lifetime.
     */
    private val operationMode by lazy { requireArguments().getSerializable(ARGUMENT_OPERATION_MODE) as StickerClickOperationMode }
    /**
     * Scoped to the parent fragment, so the parent and this fragment share one instance; the `!!`
     * throws if this fragment is not nested, and the first access happens in onCreate.
     */
    private val viewModel: StickersTabViewModel by lazy {
        ViewModelProviders.of(parentFragment!!, KodeinViewModelFactory(kodein)).get(StickersTabViewModel::class.java)
    }

    /**
     * Also parent-scoped, so navigateToSearch calls made here are visible to the parent's
     * observers.
     */
    private val viewModelNavigation: EmojisNavigationViewModel by lazy {
        ViewModelProviders.of(parentFragment!!, KodeinViewModelFactory(kodein)).get(EmojisNavigationViewModel::class.java)
    }

    /**
     * Scoped to this fragment and created only in SELECT mode; in SHARE mode it is null, so the
     * safe call in onStickerSelect does nothing.
     */
    private val viewModelSelectedStickers: SelectedEmojisViewModel? by lazy {
        if (operationMode == SELECT) {
            ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(SelectedEmojisViewModel::class.java)
        } else {
            null
        }
    }

    @InjectPresenter
    lateinit var presenter: EmojisFragmentMvpPresenter

    /**
     * Moxy calls this to build the presenter; requireContext means it is valid only while the
     * fragment is attached.
     */
    @ProvidePresenter
    internal fun providePresenter(): EmojisFragmentMvpPresenter {
        return EmojisFragmentMvpPresenter(requireContext())
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: EmojisTabLayout
    private lateinit var tabLayoutMediator: TabLayoutMediator
    lateinit var viewPagerAdapter: EmojisViewPagerApplicationAdapter
    /**
     * -1 means no page has been chosen yet; it is set by onPageSelected, by the first data
     * delivery, by state restore and by rebuildViewPagerAfterScroll, and is written to saved
     * state.
     */
    private var pagePosition: Int = -1
    /**
     * Registered on the tab layout in onViewCreated; all three callbacks are empty, so tab changes
     * reach the pager only through the mediator.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Passed to the categories adapter; sticker clicks are dispatched by operation mode, while the
     * other callbacks log an analytics event and most then forward a result code to the parent.
     */
    val recyclerViewAdapterListener: CategoriesWithStickersRecyclerViewAdapter.Listener = object : CategoriesWithStickersRecyclerViewAdapter.Listener
    {
        override fun onStickerClicked(
            localizedSticker: Sticker,
            pageId: String,
            pagePosition: Int,
            stickerPosition: Int
        ) {
            when(operationMode) {
                SHARE -> {

                    onStickerShare(localizedSticker, pageId, pagePosition, stickerPosition)
                }
                SELECT -> {

                    onStickerSelect(localizedSticker, pageId, pagePosition, stickerPosition)
                }
            }
        }

        private fun onStickerShare(
            localizedSticker: Sticker,
            categoryId: String,
            positionInSection: Int,
            positionInCategory: Int
        ) {
            // Stays null for any page id other than popular, search or recent; in that case the
            // raw id is logged and sent instead of a source.
            var categorySource: MiraCategorySource? = null
            // Premium status is read at click time, so each event carries the subscription state
            // current at that moment.
            val hasPremiumSubscription = viewModel.getPurchaseStatus().mira

            when (categoryId) {
                StickersTabPagePopular.ID -> {

                    categorySource = MiraCategorySource.POPULAR
                    mira.logEventMainScreenTapped(
                        localizedSticker,
                        positionInCategory,
                        MiraStickerSource.MEMOJI,
                        profileStorage.faceStyle,
                        null,
                        categorySource,
                        null,
                        hasPremiumSubscription
                    )
                }
                StickersTabPageSearch.ID -> {

                    categorySource = MiraCategorySource.SEARCH
                    mira.logEventMainScreenTapped(
                        localizedSticker,
                        positionInCategory,
                        MiraStickerSource.MEMOJI,
                        profileStorage.faceStyle,
                        null,
                        categorySource,
                        null,
                        hasPremiumSubscription
                    )
                }
                StickersTabPageRecent.ID -> {

                    categorySource = MiraCategorySource.RECENT
                    mira.logEventMainScreenTapped(
                        localizedSticker,
                        positionInCategory,
                        MiraStickerSource.MEMOJI,
                        profileStorage.faceStyle,
                        null,
                        categorySource,
                        null,
                        hasPremiumSubscription
                    )
                }
                else -> {

                    mira.logEventMainScreenTapped(
                        localizedSticker,
                        positionInCategory,
                        MiraStickerSource.MEMOJI,
                        profileStorage.faceStyle,
                        null,
                        null,
                        categoryId,
                        hasPremiumSubscription
                    )
                }
            }

            // Example: the fifth sticker in a category with id "cats" sends the sticker, position
            // 4, a null source and EXTRA_CATEGORY_ID "cats"; the same tap on the popular page
            // sends source POPULAR and no category id.
            val resultIntent = Intent()

            resultIntent.putExtra(EXTRA_STICKER, localizedSticker)
            resultIntent.putExtra(EXTRA_STICKER_POSITION, positionInCategory)
            resultIntent.putExtra(EXTRA_CATEGORY_SOURCE, categorySource)

            if (categorySource == null) {
                resultIntent.putExtra(EXTRA_CATEGORY_ID, categoryId)
            }

            // Every action here goes to the parent fragment through onActivityResult with the
            // request code the parent set. The result code tells it what happened: 0 start search, 1 sticker editor, 2
            // create story, 3 sticker shared, 4 story item, 5 get premium.
            this@EmojisFragment.onActivityResult(parentRequestCode, 3, resultIntent)
        }

        // Only updates the selection view model and logs; unlike sharing, nothing is forwarded to
        // the parent.
        private fun onStickerSelect(
            localizedSticker: Sticker,
            categoryId: String,
            positionInSection: Int,
            positionInCategory: Int) {

            viewModelSelectedStickers?.selectSticker(localizedSticker)

            val emoji = localizedSticker.emoji

            // Known page ids map to a tab destination, and any other id is logged as the raw
            // string, the same split used when sharing.
            when (categoryId) {
                StickersTabPagePopular.ID -> {

                    mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, positionInCategory, MiraCategoryTabDestination.POPULAR)
                }

                StickersTabPageSearch.ID -> {
                    mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, positionInCategory, MiraCategoryTabDestination.SEARCH)
                }

                StickersTabPageRecent.ID -> {
                    mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, positionInCategory, MiraCategoryTabDestination.RECENT)
                }

                else -> {
                    mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, positionInCategory, categoryId)
                }
            }
        }

        // Sends no Intent, so the parent receives null data with this result code.
        override fun onGetPremiumClicked() {

            mira.logEventGetPremiumButtonTapped()
            this@EmojisFragment.onActivityResult(
                parentRequestCode,
                5, null)
        }

        override fun onShowStickerConstructorClicked() {

            mira.logEventStickerEditorOpened(MiraStickerEditorSource.CELL_BUTTON)
            this@EmojisFragment.onActivityResult(
                parentRequestCode,
                1, null)
        }

        // This and onCreateStoryClicked log the same event and send the same result code, so the
        // parent cannot tell the two entry points apart.
        override fun onCreateInstagramStoryClicked() {
            mira.logEventAddStoryTapped()

            this@EmojisFragment.onActivityResult(
                parentRequestCode,
                2, null)
        }

        override fun onCreateStoryClicked() {
            mira.logEventAddStoryTapped()

            this@EmojisFragment.onActivityResult(
                parentRequestCode,
                2, null)
        }

        override fun onItemClicked(story: Sticker, position: Int) {

            mira.logEventStoryItemTapped(story.emoji.emotion, position, story.emoji.isPaid)

            val resultIntent = Intent()

            resultIntent.putExtra(EXTRA_STORY, story)

            this@EmojisFragment.onActivityResult(
                parentRequestCode,
                4, resultIntent)
        }

        // Navigation happens twice: through the parent-scoped navigation view model and through
        // result code 0 sent to the parent.
        override fun onStartSearchClicked() {
            viewModelNavigation.navigateToSearch()
            this@EmojisFragment.onActivityResult(
                parentRequestCode,
                0, null)
        }

        // Only logs; expanding the category is left to the adapter, since nothing here changes
        // state or notifies the parent.
        override fun onShowMoreStickersClicked(pageId: String, pagePosition: Int) {

            val tabPage = when(pageId) {
                StickersTabPagePopular.ID -> {
                    MiraCategoryTabDestination.POPULAR
                }
                StickersTabPageSearch.ID -> {
                    MiraCategoryTabDestination.SEARCH
                }
                StickersTabPageRecent.ID -> {
                    MiraCategoryTabDestination.RECENT
                }
                else -> {
                    null
                }
            }

            if (tabPage != null) {
                mira.logEventShowMoreStickersTapped(tabPage)
            } else {
                mira.logEventShowMoreStickersTapped(pageId)
            }
        }
    }

    /**
     * Collects state of [viewPagerAdapter] when the page loses focus.
     */
    private val viewPagerAdapterState = Bundle()

    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    /**
     * Computed once, on first use, so later remote config changes do not change the grid of an
     * existing fragment.
     */
    private val numberOfStickersInRow by lazy {
        if (operationMode == SHARE)
            repositoryRemoteConfig.gridStickersPerRow
        else
            DEFAULT_NUMBER_OF_STICKERS_IN_ROW
    }

    private val creatyStoryIconUrl by lazy {
        repositoryRemoteConfig.getAssetsIcon(CREATY_STORY_ICON_NAME)
    }

    /**
     * Built lazily and held by the fragment rather than the view, so the same adapter and its data
     * survive view recreation; the face style passed here is the one stored at first use, and
     * setFaceStyle updates it later.
     */
    val recyclerViewAdapterCategoriesWithStickers: CategoriesWithStickersRecyclerViewAdapter by lazy {
        CategoriesWithStickersRecyclerViewAdapter(
            recyclerViewAdapterListener,
            operationMode,
            profileStorage.faceStyle,
            repositoryRemoteConfig.isCategoriesAlwaysExpanded,
            numberOfStickersInRow,
            creatyStoryIconUrl
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts the shared view model in the current mode; this is also the first access to the
        // parent-scoped view model.
        viewModel.onCreate(operationMode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_emojis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabLayout = view.findViewById(R.id.fragment_emojis_tab_layout)
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // The second argument is true for every face style except KENGA, matching the single-page
        // mode that setFaceStyle applies later.
        viewPagerAdapter = EmojisViewPagerApplicationAdapter(
            this,
            profileStorage.faceStyle != FaceStyle.KENGA
        )
        // Restores the state of ViewPager adapter in case it was destroyed.
        viewPagerAdapter.onViewCreated(if (savedInstanceState != null) savedInstanceState else viewPagerAdapterState)

        viewPager = view.findViewById(R.id.viewPager2)
        // ViewPager2 also reports programmatic setCurrentItem calls here, so the initial jump and
        // restored positions are logged with the same TAP event as user swipes.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pagePosition = position

                sendEventMainScreenCategoryTabChanged(position, MiraCategoryTabEvent.TAP, operationMode)
            }
        })
        viewPager.adapter = viewPagerAdapter

        // The owner resolves the view lifecycle on each request.
        viewModel.stickersTabDataLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            // Each delivery replaces data in both adapters, so the list and the pager always show
            // the same tab data.
            recyclerViewAdapterCategoriesWithStickers.data = it
            viewPagerAdapter.setStickersTabData(it)

            // Runs only on a fresh start with no page chosen yet. Example: if the popular page is
            // at index 2 of 5, the pager jumps there without animation; an index outside 0 until
            // itemCount is ignored and the pager stays where it is.
            if (pagePosition == -1 && savedInstanceState == null) {
                pagePosition = viewPagerAdapter.getPageIndex(StickersTabPagePopular.ID)

                if (pagePosition > -1 && pagePosition < viewPagerAdapter.itemCount) {
                    viewPager.setCurrentItem(pagePosition, false)
                }
            }
        })

        viewModel.storiesDataLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { stories ->
            recyclerViewAdapterCategoriesWithStickers.setStories(stories)
        })

        // With autoRefresh true the mediator rebuilds tabs when the adapter's data changes. Icons
        // are looked up by name, for example a page id "recent" resolves ic_emojis_tag_recent;
        // getIdentifier returns 0 when no such drawable exists, and the popular icon is used
        // instead.
        tabLayoutMediator = TabLayoutMediator(
                tabLayout,
                viewPager,
                true,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    val pageId = viewPagerAdapter.getPageId(position)
                    val icon = resources.getIdentifier("ic_emojis_tag_$pageId", "drawable", requireContext().packageName)

                    tab.setIcon(if (icon != 0) icon else R.drawable.ic_emojis_tag_popular)
                    tab.contentDescription = pageId
                }
        ).apply {
            attach()
        }

        // A restored position is applied only if the adapter already has that many pages; if data
        // has not arrived yet, the value is kept in pagePosition but not applied, and the
        // first-data branch is skipped because saved state is non-null.
        if (savedInstanceState != null) {
            pagePosition = savedInstanceState.getInt(STATE_PAGE_POSITION, -1)

            if (pagePosition > -1 && pagePosition != viewPager.currentItem) {
                if (pagePosition < viewPagerAdapter.itemCount) {
                    viewPager.setCurrentItem(pagePosition, false)
                }
            }

        }

        viewModel.selectedStickerIdsLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            recyclerViewAdapterCategoriesWithStickers.setSelectedStickerIds(it)
        })

        // Sets the initial subscription flag from the presenter, then follows updates from its
        // channel for as long as the view lifecycle lasts.
        recyclerViewAdapterCategoriesWithStickers.setHasSubscription(presenter.hasSubscription)

        presenter.hasPremiumSubscriptionReceiveChannel.forEach(viewLifecycleOwner.lifecycle) {
            recyclerViewAdapterCategoriesWithStickers.setHasSubscription(it)
        }
    }

    /**
     * The same state goes both to outState and to the fragment's own Bundle, so a view recreated
     * without saved state, such as returning from the back stack, still finds the latest adapter
     * state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_PAGE_POSITION, pagePosition)

        // The adapter is created in onViewCreated, so this check covers saves that happen before
        // any view exists.
        if (::viewPagerAdapter.isInitialized) {

            viewPagerAdapter.onSaveInstanceState(outState)

            // Save last adapter state just in case.
            viewPagerAdapter.onSaveInstanceState(viewPagerAdapterState)
        }
    }

    override fun onPause() {
        super.onPause()

        // onPause can run before onViewCreated has created the adapter, and reading the lateinit
        // field then would throw.
        if (!::viewPagerAdapter.isInitialized) {
            return
        }

        // Collects state of ViewPager adapter, the state is saved to viewPagerAdapterState bundle.
        viewPagerAdapter.onSaveInstanceState(viewPagerAdapterState)
    }

    /**
     * Every result the listener sends goes through here to the parent; if there is no parent
     * fragment, the result is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called by pages when they scroll; the presenter decides whether to call
     * rebuildViewPagerAfterScroll back.
     */
    fun onViewPagerItemScrolled(item: Fragment, pageId: String) {
        presenter.onViewPagerItemScrolled(item, pageId)
    }

    /**
     * The mediator is detached while the adapter changes its pages and reattached afterwards, so
     * the tabs are regenerated from the updated page list.
     */
    override fun rebuildViewPagerAfterScroll(item: Fragment, pageId: String) {
        tabLayoutMediator.detach()
        viewPagerAdapter.onItemScrolled(item, pageId)

        // The page to show is the first visible item of the adapter's RecyclerView, whose layout
        // manager must be a LinearLayoutManager or this cast throws.
        pagePosition = (viewPagerAdapter.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        viewPager.setCurrentItemWithoutChecks(pagePosition)
        tabLayoutMediator.attach()
    }

    /**
     * Runs on every resume: it schedules the sticker pack indexing worker, refreshes the
     * presenter, pushes its current create-story flag to the adapter, and detaches and reattaches
     * the mediator to rebuild the tabs.
     */
    override fun onResume() {
        super.onResume()
        IndexGboardStickerPacksWorker.schedule(requireContext())

        presenter.onResume()

        recyclerViewAdapterCategoriesWithStickers.setShouldDisplayCreateStoryButton(
            presenter.shouldDisplayCreateStoryButton
        )
        tabLayoutMediator.detach()
        tabLayoutMediator.attach()
    }

    /**
     * Ends early when the position has no page id. The source is MAIN in SHARE mode and
     * CREATE_STICKERPACK otherwise, and unknown page ids are logged as raw strings.
     */
    private fun sendEventMainScreenCategoryTabChanged(tabPositionIndex: Int, event: MiraCategoryTabEvent, operationMode: StickerClickOperationMode) {
        val tabPageId = viewPagerAdapter.getPageId(tabPositionIndex) ?: return

        val source = if (operationMode == SHARE) {
            MiraCategoryTabChangedSource.MAIN
        } else {
            MiraCategoryTabChangedSource.CREATE_STICKERPACK
        }

        when (tabPageId) {
            StickersTabPagePopular.ID -> mira.logEventMainScreenCategoryTabChanged(MiraCategoryTabDestination.POPULAR, event, source)
            StickersTabPageSearch.ID -> mira.logEventMainScreenCategoryTabChanged(MiraCategoryTabDestination.SEARCH, event, source)
            StickersTabPageRecent.ID -> mira.logEventMainScreenCategoryTabChanged(MiraCategoryTabDestination.RECENT, event, source)
            else -> mira.logEventMainScreenCategoryTabChanged(tabPageId, event, source)
        }
    }

    /**
     * The presenter can call this, but the fragment does nothing with it.
     */
    override fun setRefreshing(refreshing: Boolean) {
    }

    /**
     * The message shown is the throwable's localized message, which may be null.
     */
    override fun showError(throwable: Throwable) {
        showErrorDialog(throwable.localizedMessage)
    }

    /**
     * Only KENGA shows the tab row and lets the pager hold several pages; every other style hides
     * the tabs and switches to single-page mode. This uses the view fields, so it must run after
     * onViewCreated.
     */
    override fun setFaceStyle(faceStyle: FaceStyle) {

        tabLayout.visibility = if (faceStyle == FaceStyle.KENGA) View.VISIBLE else View.GONE
        recyclerViewAdapterCategoriesWithStickers.faceStyle = faceStyle
        viewPagerAdapter.setSinglePageMode(faceStyle != FaceStyle.KENGA)
    }
}
