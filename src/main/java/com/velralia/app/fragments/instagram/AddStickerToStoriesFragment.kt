/*
 * Shows a story preview plus a bottom sheet of stickers, letting the user pick one sticker to add
 * to an Instagram story over either an image Uri or a list of colours. Those arguments come from
 * one of the two newInstance factories and go as a Bundle to the Moxy presenter. The presenter
 * feeds data back through the AddStickerToStoriesMvpView callbacks: sticker lists and the
 * no-result sticker reach the two-page pager adapter, and the background drawable reaches the
 * StoryConstructorView. A sticker tap is logged through Mira and passed to presenter.shareStories.
 * The shareStories view callbacks and the cancel button report to the parent fragment's
 * onActivityResult. onViewCreated must run before onResume, because the search listeners set there
 * use searchView and bottomSheetBehavior.
 */
package com.velralia.app.fragments.instagram

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.velralia.app.R
import com.velralia.core.StickerClickOperationMode
import com.velralia.app.fragments.main.search.StickerSearchViewModel
import com.velralia.app.views.NoResultView
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.core.ApplicationContext
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.view.StoryConstructorView
import com.velralia.mira.Mira

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

/**
 * Resolves its dependencies, such as Mira, from the Kodein container exposed by the kodein
 * property.
 */
class AddStickerToStoriesFragment : MirrorFragment(), AddStickerToStoriesMvpView, KodeinAware {

    override val kodein by kodein()

    /**
     * Created lazily, so the factory runs on first access in onViewCreated, after the fragment is
     * attached and kodein can be resolved. The view model is scoped to this fragment, and here
     * only its premium-subscription channel is read.
     */
    private val viewModel: StickerSearchViewModel by lazy {
        ViewModelProviders.of(
            this,
            StickerSearchViewModel.Factory(
                kodein, "", StickerClickOperationMode.SHARE
            )
        )[StickerSearchViewModel::class.java]
    }

    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: EmojisViewPagerApplicationAdapter
    private lateinit var containerLayout: LinearLayout

    @InjectPresenter
    lateinit var presenter: AddStickerToStoriesMvpPresenter

    /**
     * requireArguments throws if the fragment has no arguments, so it must be created through a
     * newInstance factory. The presenter receives the whole Bundle, which holds either
     * ARGUMENT_IMAGE or ARGUMENT_COLOR.
     */
    @ProvidePresenter
    fun providePresenter() =
        AddStickerToStoriesMvpPresenter(
            ApplicationContext(requireContext()),
            requireArguments()
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_sticker_to_stories, container, false)
    }

    /**
     * These lateinit views are assigned in onViewCreated; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var storyConstructor: StoryConstructorView
    private lateinit var searchView: SearchView
    private lateinit var bottomLayout: NestedScrollView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    /**
     * Kodein resolves Mira on first use rather than at construction.
     */
    private val mira: Mira by instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        storyConstructor = view.findViewById(R.id.storyConstructor)

        view.findViewById<ImageButton>(R.id.fragment_add_sticker_to_stories_cancel_btn)
            .setOnClickListener {
                // Cancel reports RESULT_CODE_DISMISS with no Intent; if there is no parent
                // fragment the tap does nothing.
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }

        containerLayout = view.findViewById(R.id.containerLayout)

        bottomLayout = view.findViewById(R.id.fragment_add_sticker_to_stories_bottom_sheet)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout)
        // When the sheet collapses, the keyboard is dismissed and focus is moved off the search
        // field, so no input stays open over a hidden list.
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideKeyboard()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        viewPager = view.findViewById(R.id.fragment_add_sticker_to_stories_view_pager)
        viewPagerAdapter = EmojisViewPagerApplicationAdapter(requireContext())
        viewPager.adapter = viewPagerAdapter
        // View.setNestedScrollingEnabled exists only from Lollipop on, so older releases go
        // through ViewCompat. Either way the pager stops taking part in nested scrolling inside
        // the sheet's NestedScrollView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.isNestedScrollingEnabled = false
        } else {
            ViewCompat.setNestedScrollingEnabled(viewPager, false)
        }

        // With autoRefresh set to true, the tabs are rebuilt whenever the adapter's data set
        // changes.
        view.findViewById<TabLayout>(R.id.fragment_add_sticker_to_stories_pager_tabs)
            .setupWithViewPager(viewPager, true)

        // position is the sticker's index inside its grid as EmojisView reports it, and
        // listPosition is TAB_MEMOJI or TAB_FRIENDMOJI. The event is logged against Instagram's
        // package name before the sticker goes to the presenter.
        viewPagerAdapter.setEmojiClickedListener { position, sticker, listPosition ->
            mira.logEventAddStoryStickerSelected(
                sticker.emoji.emotion,
                sticker.emoji.isFriendmoji,
                ShareTargetPackageName.INSTAGRAM.packageName,
                position,
                sticker.emoji.language
            )
            presenter.shareStories(sticker)
        }

        searchView = view.findViewById(R.id.fragment_add_sticker_to_stories_search_view)
        // Gives the SearchView the searchable configuration registered for the hosting activity's
        // component.
        val searchManager =
            requireContext().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))

        // Each subscription value received updates the locked state of both grids; the loop is
        // bound to the view lifecycle rather than the fragment's.
        viewModel.hasPremiumSubscriptionReceiveChannel.forEach(
            viewLifecycleOwner.lifecycle
        ) {
            viewPagerAdapter.setHasSubscription(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // These listeners are installed on every resume, each time replacing the previous ones.
        // Focusing the search field expands the sheet so that results are visible, and losing
        // focus hides the keyboard.
        searchView.setOnQueryTextFocusChangeListener { _, queryTextFocused ->
            if (queryTextFocused) {
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                hideKeyboard()
            }
        }

        // Returning true from submit marks it as handled, so SearchView does nothing more on
        // submit. Every text change, including an empty query, goes to the presenter.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = true
            override fun onQueryTextChange(query: String): Boolean {
                presenter.onQueryTextChange(query)
                return true
            }
        })
    }

    /**
     * The keyboard is dismissed and the presenter paused before the base class pauses.
     */
    override fun onPause() {
        hideKeyboard()
        presenter.onPause()
        super.onPause()
    }

    /**
     * requireContext runs only on first use, so the fragment must be attached when the keyboard is
     * first hidden.
     */
    private val inputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }


    /**
     * The keyboard is closed through the search view's window token, then focus is moved to
     * containerLayout so the search field loses focus.
     */
    private fun hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchView.windowToken, 0)
        containerLayout.requestFocus()
    }

    /* AddStickerToStoriesMvpView */

    override fun setMemojiStickersAll(stickers: List<Sticker>) {
        // The view callbacks below forward the presenter's data to the pager adapter or to the
        // story preview.
        viewPagerAdapter.setStickersMemoji(stickers)
    }

    override fun setFriendmojiStickersAll(stickers: List<Sticker>) {
        viewPagerAdapter.setStickersFriendmoji(stickers)
    }

    override fun setStickerForNoResultView(sticker: Sticker) {
        viewPagerAdapter.setNoResultView(sticker)
    }

    override fun setBackgroundDrawable(drawable: Drawable) {
        storyConstructor.setStoryBackgroundDrawable(drawable)
    }

    /**
     * The image variant puts the Uri under EXTRA_IMAGE. Both overloads send
     * RESULT_CODE_SHARE_STORIES, so the parent tells them apart by whether EXTRA_IMAGE or
     * EXTRA_COLOR is present.
     */
    override fun shareStories(sticker: Sticker, imageUri: Uri) {
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_IMAGE, imageUri)
        resultIntent.putExtra(EXTRA_STICKER, sticker)

        parentFragment?.onActivityResult(
            parentRequestCode, RESULT_CODE_SHARE_STORIES, resultIntent
        )
    }

    /**
     * The colour variant puts the colour list under EXTRA_COLOR, together with the chosen sticker.
     */
    override fun shareStories(sticker: Sticker, colorList: ArrayList<Int>) {
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_COLOR, colorList)
        resultIntent.putExtra(EXTRA_STICKER, sticker)

        parentFragment?.onActivityResult(
            parentRequestCode, RESULT_CODE_SHARE_STORIES, resultIntent
        )
    }

    /**
     * Always has two pages. Each page is a FrameLayout holding an EmojisView grid and a
     * NoResultView overlay. All views are built once in the constructor and reused whenever the
     * pager instantiates a page.
     */
    class EmojisViewPagerApplicationAdapter(context: Context) : PagerAdapter() {
        /**
         * Receives the sticker's position in its grid, the sticker, and the tab index it came
         * from.
         */
        var listenerEmojiClicked: ((Int, Sticker, Int) -> Unit)? = null

        private val imageViewMemojiiNoResults = NoResultView(context)
        private val imageViewFriendmojiNoResults = NoResultView(context)

        private val emojisViewMemoji: EmojisView =
            EmojisView(context, STICKERS_IN_ROW)
                .apply {
                    // Click and long-click both report the same event, tagged with TAB_MEMOJI.
                    setListenerOnStickerClick { view, position, touchPoint, sticker ->
                        listenerEmojiClicked?.invoke(position, sticker, TAB_MEMOJI)
                    }
                    setListenerOnStickerLongClick { view, position, touchPoint, sticker ->
                        listenerEmojiClicked?.invoke(position, sticker, TAB_MEMOJI)
                    }
                }

        private val emojisViewFriendmoji =
            EmojisView(context, STICKERS_IN_ROW)
                .apply {
                    // Same wiring as the memoji grid, but tagged with TAB_FRIENDMOJI.
                    setListenerOnStickerClick { view, position, touchPoint, sticker ->
                        listenerEmojiClicked?.invoke(position, sticker, TAB_FRIENDMOJI)
                    }
                    setListenerOnStickerLongClick { view, position, touchPoint, sticker ->
                        listenerEmojiClicked?.invoke(position, sticker, TAB_FRIENDMOJI)
                    }
                }

        /**
         * The NoResultView is added after the grid, so when it is visible it draws on top of it.
         */
        private val emojisViewMemojiContainer = FrameLayout(context).apply {
            addView(
                emojisViewMemoji,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            addView(
                imageViewMemojiiNoResults,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        private val emojisViewFriendmojiContainer = FrameLayout(context).apply {
            addView(
                emojisViewFriendmoji,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            addView(
                imageViewFriendmojiNoResults,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        fun setHasSubscription(hasSubscription: Boolean) {
            emojisViewMemoji.setHasSubscription(hasSubscription)
            emojisViewFriendmoji.setHasSubscription(hasSubscription)
        }

        fun setStickersMemoji(stickers: List<Sticker>) {
            // An empty list shows the placeholder over the grid, and any non-empty list hides it;
            // for example, a search with no memoji matches passes an empty list and the
            // placeholder becomes VISIBLE.
            imageViewMemojiiNoResults.visibility = if (stickers.size > 0) View.GONE else View.VISIBLE
            emojisViewMemoji.setStickersAll(stickers)
        }

        fun setStickersFriendmoji(stickers: List<Sticker>) {
            imageViewFriendmojiNoResults.visibility = if (stickers.size > 0) View.GONE else View.VISIBLE
            emojisViewFriendmoji.setStickersAll(stickers)
        }

        fun setEmojiClickedListener(listenerEmojiClicked: (Int, Sticker, Int) -> Unit) {
            this.listenerEmojiClicked = listenerEmojiClicked
        }

        /**
         * The same sticker is shown in both placeholders.
         */
        fun setNoResultView(sticker: Sticker) {
            imageViewMemojiiNoResults.setNoResultSticker(sticker)
            imageViewFriendmojiNoResults.setNoResultSticker(sticker)
        }

        /**
         * The count of 2 matches the page indices TAB_MEMOJI = 0 and TAB_FRIENDMOJI = 1.
         */
        override fun getCount() = 2
        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            when (position) {
                TAB_MEMOJI -> {
                    // The placeholder is hidden each time the page is attached, and stays hidden
                    // until the next setStickersMemoji call decides again.
                    imageViewMemojiiNoResults.visibility = View.GONE
                    val params =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    // The container is inserted at index 0 of the pager's children with full-size
                    // layout params.
                    container.addView(emojisViewMemojiContainer, 0, params)
                    return emojisViewMemojiContainer
                }

                TAB_FRIENDMOJI -> {
                    imageViewFriendmojiNoResults.visibility = View.GONE
                    val params =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    container.addView(emojisViewFriendmojiContainer, 0, params)
                    return emojisViewFriendmojiContainer
                }

                else -> throw IllegalArgumentException("Wrong item index: $position.")
            }
        }

        /**
         * Only detaches the view; the adapter keeps its reference, so the same instance is added
         * again later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    /**
     * Delegates to showLoading.
     */
    override fun showProgress(value: Boolean) = showLoading(value)

    override fun showError(errorMessage: String) {
        showErrorDialog(errorMessage)
    }

    /**
     * EXTRA_* keys belong to the result Intent and ARGUMENT_* keys to the arguments Bundle.
     * EXTRA_IMAGE and ARGUMENT_IMAGE share a value but are used in different bundles.
     */
    companion object {
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_SHARE_STORIES = 2

        const val EXTRA_IMAGE = "image"
        const val EXTRA_STICKER = "sticker"
        const val EXTRA_COLOR = "color"

        const val ARGUMENT_IMAGE = "image"
        const val ARGUMENT_COLOR = "color"

        /**
         * Passed to each EmojisView as its second constructor argument.
         */
        const val STICKERS_IN_ROW = 3

        const val TAB_MEMOJI = 0
        const val TAB_FRIENDMOJI = 1

        /**
         * Puts only ARGUMENT_IMAGE in the arguments, for an image-backed story.
         */
        fun newInstance(imageUri: Uri) = AddStickerToStoriesFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARGUMENT_IMAGE, imageUri)
            }
        }

        /**
         * Puts only ARGUMENT_COLOR in the arguments, for a colour-backed story.
         */
        fun newInstance(colorsList: ArrayList<Int>) = AddStickerToStoriesFragment().apply {
            arguments = Bundle().apply {
                putIntegerArrayList(ARGUMENT_COLOR, colorsList)
            }
        }
    }

}
