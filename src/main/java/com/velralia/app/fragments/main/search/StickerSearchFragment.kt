/*
 * Runs a sticker search screen with a search field, a horizontal strip of hashtags and a sticker
 * grid, all driven by StickerSearchViewModel. Typed text goes through queryTextListener into
 * viewModel.onQueryTextChange, and the view model's live data then updates the grid, the hashtag
 * strip, the no-results image and the startup query. A sticker click either reports to the parent
 * fragment through onActivityResult with RESULT_CODE_SHARE, or marks the sticker in
 * SelectedEmojisViewModel, depending on the operation mode stored in the arguments. Cancel tells
 * the parent-scoped navigation view model and reports RESULT_CODE_DISMISS with no data. The
 * keyboard is requested when the view is built and on resume, and hidden on pause, hashtag clicks
 * and share.
 */
package com.velralia.app.fragments.main.search

import android.app.SearchManager
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.HashtagsRecyclerViewAdapter
import com.velralia.app.fragments.main.SelectedEmojisViewModel
import com.velralia.core.StickerClickOperationMode
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.core.IntentUtils
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Category
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class StickerSearchFragment : MirrorFragment(), KodeinAware {

    companion object {
        /**
         * Result codes passed to the parent's onActivityResult: share comes with a click intent as
         * data, dismiss with null.
         */
        const val RESULT_CODE_SHARE = 1
        const val RESULT_CODE_DISMISS = 2

        private const val ARGUMENT_OPERATION_MODE = "operation_mode"
        private const val ARGUMENT_SEARCH_QUERY = "search_query"

        /**
         * Create a new instance of the [StickerSearchFragment]
         *
         * @param operationMode Operation mode to use
         */
        fun newInstance(operationMode: StickerClickOperationMode = StickerClickOperationMode.SHARE) = StickerSearchFragment().apply {
            // operationMode reads this key back lazily through requireArguments, so the fragment
            // must be created through a newInstance factory or that read throws.
            val bundle = Bundle()
            bundle.putSerializable(ARGUMENT_OPERATION_MODE, operationMode)
            arguments = bundle
        }

        /**
         * Create a new instance of the [StickerSearchFragment]
         *
         * @param searchQuery Query to search
         */
        fun newInstance(searchQuery: String?) = StickerSearchFragment().apply {
            // Always uses SHARE mode; a null searchQuery is stored as is, so the view model
            // factory receives null.
            val bundle = Bundle()
            bundle.putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)
            bundle.putString(ARGUMENT_SEARCH_QUERY, searchQuery)
            arguments = bundle
        }
    }

    override val kodein by kodein()

    private val mira: Mira by instance()
    private val inputMethodManager: InputMethodManager by instance()

    private lateinit var emojisView: EmojisView
    private lateinit var searchView: SearchView
    private lateinit var noResultsView: LinearLayout
    private lateinit var imageViewNoResults: ImageView
    private lateinit var recyclerViewTags: RecyclerView

    private val recyclerViewAdapterTags = HashtagsRecyclerViewAdapter()
    private val disposeBag = CompositeDisposable()

    /**
     * Lazy, so arguments are only read on first use, after the framework has restored them.
     */
    private val operationMode: StickerClickOperationMode by lazy {
        requireArguments().getSerializable(ARGUMENT_OPERATION_MODE) as StickerClickOperationMode
    }

    private val searchQuery: String? by lazy {
        requireArguments().getString(ARGUMENT_SEARCH_QUERY)
    }

    /**
     * Holds the last text the listener saw; it is used only to detect the first character typed
     * into an empty field.
     */
    private var prevSearchQuery: String? = null

    /**
     * Scoped to this fragment; the factory hands the startup query and mode to the view model.
     */
    private val viewModel: StickerSearchViewModel by lazy {
        ViewModelProviders.of(this, StickerSearchViewModel.Factory(kodein, searchQuery, operationMode)).get(StickerSearchViewModel::class.java)
    }

    private val viewModelNavigation: StickerSearchNavigationViewModel by lazy {
        // Scoped to the parent fragment so the parent shares this instance; the !! throws if this
        // fragment is not nested in another fragment.
        ViewModelProviders.of(parentFragment!!, KodeinViewModelFactory(kodein)).get(StickerSearchNavigationViewModel::class.java)
    }

    /**
     * Exists only in SELECT mode; in SHARE mode it is null, so the selection observer in
     * onViewCreated is skipped.
     */
    private val viewModelSelectedStickers: SelectedEmojisViewModel? by lazy {
        if (operationMode == StickerClickOperationMode.SELECT) {
            ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(SelectedEmojisViewModel::class.java)
        } else {
            null
        }
    }

    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            newText?.let {
                // Example: with a null or "" previous text, typing "a" logs the event, but pasting
                // "ab" does not because its length is 2; clearing the field and typing again logs
                // once more.
                if (prevSearchQuery.isNullOrEmpty() && it.length == 1) {
                    mira.logEventSearchFieldBecameActive()
                }
            }

            prevSearchQuery = newText
            // Every change is forwarded, including empty or null text, so the view model decides
            // what an empty query shows.
            viewModel.onQueryTextChange(newText)

            return true
        }

        // Submit is consumed and does nothing more; results come only from text changes.
        override fun onQueryTextSubmit(query: String?): Boolean = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recyclerViewAdapterTags.listener = object : HashtagsRecyclerViewAdapter.Listener {
            override fun onHashtagClick(hashtag: Hashtag) {
                //analytics
                if (viewModel.isHashtagsDisplayed) {
                    if (hashtag is Category) {
                        mira.logEventSearchShownStickersByCategoryId(hashtag.id)
                    }
                } else {
                    mira.logEventSearchShownStickersByKeyword(hashtag.name)
                }

                // Setting the query fires onQueryTextChange on the attached listener, so a hashtag
                // search runs down the same path as typing.
                searchView.setQuery(hashtag.name, true)
                hideKeyboard()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val contentView = inflater.inflate(R.layout.fragment_sticker_search, container, false)

        searchView = contentView.findViewById(R.id.fragment_sticker_search_view)
        val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // A null activity gives a null component name for the lookup.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        // Keeps the field expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false)

        contentView.findViewById<TextView>(R.id.fragment_sticker_search_cancel).setOnClickListener {
            viewModelNavigation.cancelSearch()
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        noResultsView = contentView.findViewById(R.id.fragment_sticker_search_results_no_found)
        imageViewNoResults = contentView.findViewById(R.id.fragment_sticker_search_no_results_emoji)

        recyclerViewTags = contentView.findViewById(R.id.fragment_emoji_tag_search_tags_view)
        // Hashtags scroll horizontally in a single row.
        recyclerViewTags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewTags.adapter = recyclerViewAdapterTags
        recyclerViewTags.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(context))

        emojisView = contentView.findViewById<EmojisView>(R.id.fragment_emoji_tag_search_emojis_view).apply {
            // Click and long click are handled the same way in both modes.
            setListenerOnStickerClick { section, positionInSection, touchPoint, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> openShareDialog(section, positionInSection, touchPoint, sticker)
                    StickerClickOperationMode.SELECT -> viewModelSelectedStickers?.selectSticker(sticker, true)
                }
            }

            setListenerOnStickerLongClick { section, positionInSection, touchPoint, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> openShareDialog(section, positionInSection, touchPoint, sticker)
                    StickerClickOperationMode.SELECT -> viewModelSelectedStickers?.selectSticker(sticker, true)
                }
            }

            // Lets the grid ask for the keyboard to be closed.
            listenerOnShouldHideKeyboard = {
                hideKeyboard()
            }
        }

        // Requests the keyboard as soon as the view is built; onResume requests it again.
        showKeyboard()

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the selected ids into the grid so it can mark the selected stickers.
        viewModelSelectedStickers?.let { viewModelSelectedStickers ->
            viewModelSelectedStickers.selectedEmojiIdsLive?.observe(viewLifecycleOwner, Observer { selectedEmojiIds ->
                emojisView.setSelectedStickerIds(selectedEmojiIds)
            })
        }

        // A startup query is applied without triggering the text listener; see
        // setStartupSearchQuery.
        viewModel.startupSearchQueryLive.observe(viewLifecycleOwner, Observer { startupSearchQuery: String ->
            setStartupSearchQuery(startupSearchQuery)
        })

        viewModel.stickersLive.observe(viewLifecycleOwner, Observer { stickers: List<Sticker> ->
            setStickers(stickers)
        })

        viewModel.hashtagsLive.observe(viewLifecycleOwner, Observer { hashtags: List<Hashtag> ->
            setHashtags(hashtags)
        })

        viewModel.stickerNoResultsLive.observe(viewLifecycleOwner, Observer { sticker: Sticker ->
            setStickerForNoResultView(sticker)
        })

        // The subscription flag is collected against the view's lifecycle rather than the
        // fragment's.
        viewModel.hasPremiumSubscriptionReceiveChannel.forEach(viewLifecycleOwner.lifecycle) { hasPremiumSubscription ->
            emojisView.setHasSubscription(hasPremiumSubscription)
        }
    }

    private fun openShareDialog(section: Int, positionInSection: Int, touchPoint: Point, sticker: Sticker) {
        hideKeyboard()

        // The click intent carries the section, position, touch point and sticker back to the
        // parent as result data.
        val intent = IntentUtils.createClickIntent(section, positionInSection, touchPoint, sticker)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, intent)
    }

    override fun onResume() {
        super.onResume()

        // The listener is attached again on every resume, and the field regains focus so typing
        // can continue.
        searchView.setOnQueryTextListener(queryTextListener)
        searchView.requestFocus()
        showKeyboard()
    }

    override fun onPause() {
        // Hidden before super.onPause, while the view and its window token are still in place.
        hideKeyboard()
        super.onPause()
    }

    override fun onDestroy() {
        disposeBag.dispose()
        super.onDestroy()
    }

    private fun showKeyboard() {
        // Forces the soft input to show and hides it again only if it was shown implicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    private fun hideKeyboard() {
        // Uses the search field's window token; clearing focus afterwards stops the focused field
        // from keeping the keyboard open.
        val windowToken = searchView.windowToken
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        searchView.clearFocus()
    }

    private fun setStickers(stickers: List<Sticker>) {
        // An empty list hides the grid and shows the no-results view, and one or more stickers do
        // the reverse; the list is still passed to the grid even when it is empty.
        emojisView.visibility = if (stickers.size > 0) View.VISIBLE else View.GONE
        noResultsView.visibility = if (stickers.size > 0) View.GONE else View.VISIBLE

        emojisView.setStickersAll(stickers)
    }

    private fun setHashtags(hashtags: List<Hashtag>) {
        // An empty list hides the hashtag strip entirely.
        recyclerViewTags.visibility = if (hashtags.size == 0) View.GONE else View.VISIBLE
        recyclerViewAdapterTags.setHashtags(hashtags)
    }

    private fun setStickerForNoResultView(sticker: Sticker) {
        // Glide loads the sticker model into the no-results image without an animation.
        GlideApp.with(this).load(sticker).dontAnimate().into(imageViewNoResults)
    }

    private fun setStartupSearchQuery(startupSearchQuery: String) {
        // Detaching the listener means this programmatic setQuery neither logs analytics nor feeds
        // the text back into the view model, and prevSearchQuery stays unchanged; the listener is
        // reattached right after.
        searchView.setOnQueryTextListener(null)
        searchView.setQuery(startupSearchQuery, false)
        searchView.setOnQueryTextListener(queryTextListener)
    }
}
