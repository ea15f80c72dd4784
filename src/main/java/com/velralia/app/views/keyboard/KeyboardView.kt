/*
 * Implements the sticker and emoji keyboard panel as a FrameLayout. It holds a tabbed pager of
 * sticker grids, a horizontal row of hashtag suggestions, and buttons that switch to the text
 * keyboard, open search and delete. Tapping a hashtag, or calling searchAndNavigateToHashtag, lays
 * a full-size KeyboardStickersWithToolbarView over the panel. That overlay is fed by Rx streams
 * and coroutines that belong to it alone, and its back button removes it. The host calls onStart
 * with the current editor so grid taps can share, calls setKeyboardActionListener so delete works,
 * and calls dispose to stop all overlay work; the last selected page is kept in shared preferences
 * and restored on construction.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rx.replayingShare
import com.velralia.app.R
import com.velralia.core.StickerShareService
import com.velralia.app.adapters.EmojisViewPagerKeyboardAdapter
import com.velralia.app.adapters.HashtagsRecyclerViewAdapter
import com.velralia.app.views.EmojisTabLayout
import com.velralia.app.widgets.MirrorViewPager
import com.velralia.app.views.main.emojis.FaceSelectorContainerView
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Category
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraTapStickerSource

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.Locale

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.withContext

import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * Every emission of subjectLocale starts a new hashtag lookup in the open overlays, and the
 * subject is also handed to each overlay.
 */
class KeyboardView(context: Context, internal val subjectLocale: BehaviorSubject<Locale>) : FrameLayout(context) {

    /**
     * Callbacks to the host; listener may be null, so each call goes through a safe call.
     */
    interface KeyboardViewListener {

        fun onAddFriendmojiClicked()
        fun onShowTextKeyboard()
        fun onTabChanged(position: Int)

    }

    /**
     * Created on first use, which is the page-change listener or the restore step in init.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCES_LATEST_TAB, Context.MODE_PRIVATE)
    }

    private val kodein by kodein(context)

    internal val serviceStickerShare by kodein.instance<StickerShareService>()
    private val repositorySuggestion by kodein.instance<SuggestionRepository>()
    private val profileStorage by kodein.instance<ProfileStorage>()

    internal val mira by kodein.instance<Mira>()
    internal val repositoryFace by kodein.instance<FaceRepository>()
    internal val repositorySticker by kodein.instance<StickerRepository>()

    /**
     * Parent job of all work in this view; as a SupervisorJob, one failing child does not cancel
     * its siblings.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    internal val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Does nothing useful for delete until setKeyboardActionListener passes it a listener.
     */
    private val listenerDeleteKeyOnTouch = EmojiPalettesView.DeleteKeyOnTouchListener()

    private val recyclerViewSuggestionsAdapter = HashtagsRecyclerViewAdapter()

    /**
     * A var because dispose replaces it; a disposed CompositeDisposable at once disposes anything
     * added to it afterwards.
     */
    private var disposeBag = CompositeDisposable()

    /**
     * NO_POSITION only until init copies the pager's current item; after that the tab listener
     * updates it on each selection.
     */
    var tabPosition = NO_POSITION
        private set

    /**
     * Read by the tab listener and by setHashtags to decide whether the suggestion row shows on
     * the friendmoji tab.
     */
    private var hasFriendmoji = false

    private var editorInfo: EditorInfo? = null
    private var inputConnection: InputConnection? = null

    private lateinit var viewEmojisViewPagerAdapter: EmojisViewPagerKeyboardAdapter
    private lateinit var viewEmojisTabLayout: EmojisTabLayout

    private lateinit var viewEmojisViewPager: MirrorViewPager
    internal lateinit var viewFaceSelectorContainer: FaceSelectorContainerView
    private lateinit var viewSuggestions: RecyclerView

    var listener: KeyboardViewListener? = null
    var listenerEnableSearchMode: (() -> Unit)? = null

    /**
     * Runs after the property initializers above, so the suggestions adapter and the delete
     * listener already exist when init wires them up.
     */
    init {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_keyboard, this)

        viewFaceSelectorContainer = findViewById(R.id.view_keyboard_input_face_selector_container)

        viewEmojisViewPagerAdapter = EmojisViewPagerKeyboardAdapter(context)

        viewEmojisViewPager = findViewById<MirrorViewPager>(R.id.view_keyboard_emojis).apply {
            adapter = viewEmojisViewPagerAdapter
            addOnPageChangeListener(
                object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // Saves the page on every selection so the next panel opens on it; apply
                        // writes the value asynchronously.
                        sharedPreferences.edit().putInt(KEY_LATEST_TAB_INDEX, position).apply()
                    }
                }
            )
        }

        // -1 is the default when nothing has been saved yet.
        val tabIndex = sharedPreferences.getInt(KEY_LATEST_TAB_INDEX, -1)

        // The upper bound skips a saved index that is no longer below the adapter's page count.
        if (tabIndex > -1 && tabIndex < viewEmojisViewPagerAdapter.count) {
            viewEmojisViewPager.currentItem = tabIndex
        }

        viewSuggestions = findViewById<RecyclerView>(R.id.view_keyboard_emojis_tags_view).apply {
            layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false
            )
            addItemDecoration(
                HashtagsRecyclerViewAdapter.HashtagItemDecoration(context)
            )
            adapter = recyclerViewSuggestionsAdapter
        }

        // A suggestion tap opens an overlay for that hashtag; only Category hashtags are logged by
        // id.
        recyclerViewSuggestionsAdapter.listener = object : HashtagsRecyclerViewAdapter.Listener {
            override fun onHashtagClick(hashtag: Hashtag) {
                if (hashtag is Category) {
                    mira.logEventKeyboardShownStickersByCategoryId(hashtag.id)
                }

                // On the memoji tab the overlay shows only memoji, and on every other tab it shows
                // only friendmoji.
                val shouldDisplayMemoji = viewEmojisTabLayout.selectedTabPosition == TAB_MEMOJI_POSITION
                val shouldDisplayFriendmoji = !shouldDisplayMemoji

                searchAndNavigateToHashtag(null, hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji, MiraKeyboardStickerSharedSource.CATEGORY)
            }
        }

        // Taken from the pager because the restored page is set before the tab listener exists, so
        // that listener did not record it.
        tabPosition = viewEmojisViewPager.currentItem

        viewEmojisTabLayout = findViewById<EmojisTabLayout>(R.id.view_keyboard_styles).apply {
            setupWithViewPager(viewEmojisViewPager, true)

            // Set after setupWithViewPager, which creates the tabs that receive the icons.
            setIconResIds(viewEmojisViewPagerAdapter.getIcons())

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The row hides on the emoji tab, and on the friendmoji tab when the user has
                    // no friendmoji; for example, tab 1 with hasFriendmoji false gives GONE.
                    viewSuggestions.visibility =
                        if ((tab.position == TAB_FRIENDMOJI_POSITION && !hasFriendmoji) ||
                                tab.position == TAB_EMOJI_POSITION) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    tabPosition = tab.position

                    listener?.onTabChanged(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
        }

        findViewById<View>(R.id.view_keyboard_switch_to_text).apply {
            setOnClickListener {
                listener?.onShowTextKeyboard()
            }
        }

        findViewById<View>(R.id.view_keyboard_search).apply {
            setOnClickListener {
                listenerEnableSearchMode?.invoke()
            }
        }

        findViewById<View>(R.id.view_keyboard_delete)
            .setOnTouchListener(listenerDeleteKeyOnTouch)
    }

    fun dispose() {
        // Cancels running coroutines but keeps the parent job active, so coroutineScope and later
        // overlays can still launch.
        coroutineContext.cancelChildren()

        disposeBag.dispose()

        // A fresh bag lets overlays opened after dispose register their subscriptions.
        disposeBag = CompositeDisposable()
    }

    /**
     * Remembers the editor and its input connection and, if allowed,
     * sets the listener of the emojis adapter.
     */
    fun onStart(editorInfo: EditorInfo, inputConnection: InputConnection?) {
        // Kept so overlays opened later by searchAndNavigateToHashtag can start on the same
        // editor.
        this.editorInfo = editorInfo
        this.inputConnection = inputConnection

        val packageName = editorInfo.packageName

        // When not allowed, the adapter keeps whatever listener it had before.
        if (!profileStorage.isAllowedMoveToMainScreen()) {
            return
        }

        // The grid's taps share into this editor; without an input connection there is nothing to
        // share into.
        viewEmojisViewPagerAdapter.listener = inputConnection?.let {
            EmojisAdapterListener(this, packageName.orEmpty(), editorInfo, it)
        }
    }

    fun searchAndNavigateToHashtag(
            query: String?,
            hashtag: Hashtag?,
            shouldDisplayMemoji: Boolean,
            shouldDisplayFriendmoji: Boolean,
            source: MiraKeyboardStickerSharedSource
    ) {
        // Each call builds a new overlay, so a hashtag tap inside an overlay stacks another one on
        // top.
        val viewStickers = KeyboardStickersWithToolbarView(context, subjectLocale)

        // With no editor recorded yet, the overlay is never started.
        editorInfo?.let {
            viewStickers.onStart(it, inputConnection)
        }

        // A child of the view's job, so dispose cancels it too, while the back button cancels only
        // this overlay's work.
        val localCoroutineContext = SupervisorJob(coroutineContext)
        val localCoroutineScope = CoroutineScope(localCoroutineContext + Dispatchers.IO)

        val localDisposeBag = CompositeDisposable()

        viewStickers.setListener(object : KeyboardStickersWithToolbarView.Listener {
            override fun onBackClick() {
                // The subscriptions stop and the coroutines are cancelled before the view is
                // removed, so no update reaches the detached overlay.
                localDisposeBag.dispose()

                localCoroutineContext.cancel()

                removeView(viewStickers)
            }

            override fun onHashtagClick(keywordHashtag: Hashtag) {
                mira.logEventKeyboardShownStickersByKeyword(keywordHashtag.name)

                // The new overlay keeps the memoji and friendmoji choice of the one it is opened
                // from.
                searchAndNavigateToHashtag(null, keywordHashtag, shouldDisplayMemoji, shouldDisplayFriendmoji,
                        MiraKeyboardStickerSharedSource.KEYWORD)
            }
        })

        val stickerObservable: Observable<List<Hashtag>> = if (hashtag != null) {
            // A given hashtag gives one fixed list that does not change with the locale.
            Observable.just(listOf(hashtag))
        } else {
            // Each locale emission starts a new query. With switchMap, the query for the earlier
            // locale is dropped.
            subjectLocale.switchMap {
                repositorySuggestion.getHashtagsWithQueryFlow(query.orEmpty(), it)
                        .asObservable()
            }
        }

        // Shares one upstream subscription between the header subscriber below and the sticker
        // coroutine, and replays the latest list to whichever subscribes later.
        val hashtags = stickerObservable.replayingShare()

        val hashtagsDisposeBag = hashtags
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ foundHashtags ->
                    if (query != null) {
                        viewStickers.setTextHeader(query)
                    } else {
                        // With no hashtag found, the title stays as it is.
                        foundHashtags.firstOrNull()?.let(viewStickers::setHashtag)
                    }
                }, {})

        localDisposeBag += hashtagsDisposeBag

        localCoroutineScope.launch {
            // The stickers of the first found hashtag, in the current locale.
            searchAndNavigateToHashtag(hashtags
                    .distinctUntilChanged { hashtags1, hashtags2 ->
                        hashtags1.hashCode() == hashtags2.hashCode()
                    }, viewStickers)
        }

        // The picture shown when a search finds nothing.
        localCoroutineScope.launch {
            searchStickerNoResults(viewStickers)
        }

        // Suggestions need a query of at least two characters; a null query or a one-letter query
        // such as "a" hides the row.
        if (query != null && query.length > 1) {
            val suggestionsDisposeBag = subjectLocale.switchMap {
                repositorySuggestion.getHashtagsWithQueryFlow(query, it)
                        .asObservable()
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(viewStickers::setHashtags, {})

            localDisposeBag += suggestionsDisposeBag
        } else {
            viewStickers.setSuggestionVisibility(false)
        }

        // Nested in the view's bag so dispose reaches this overlay's streams, while back disposes
        // only this local bag.
        disposeBag += localDisposeBag

        viewStickers.setSharedSource(source)

        // Added last, so it covers the whole panel, including any overlays already open.
        addView(viewStickers, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ))
    }

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersMemojiRecent(stickers)
    }

    fun setStickersMemoji(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersMemoji(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersFriendmojiRecent(stickers)
    }

    fun setStickersFriendmoji(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersFriendmoji(stickers)
    }

    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji
        // The adapter gets the flag too, and this view keeps its own copy for the suggestion row's
        // visibility.
        viewEmojisViewPagerAdapter.setHasFriendmoji(hasFriendmoji)
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        recyclerViewSuggestionsAdapter.setHashtags(hashtags)

        // With zero or one hashtag the row is hidden, since a single chip offers no choice; so it is
        // on the tabs that hide suggestions.
        val isTabHidingSuggestions = (tabPosition == TAB_FRIENDMOJI_POSITION && !hasFriendmoji) || tabPosition == TAB_EMOJI_POSITION
        // For example, three hashtags on the memoji tab show the row, while one hashtag on any tab
        // hides it.
        viewSuggestions.visibility =
                if (hashtags.size <= 1 || isTabHidingSuggestions) View.GONE else View.VISIBLE
    }

    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojisViewPagerAdapter.setKeyboardActionListener(listener)

        // The same listener drives the grid's key events and the delete button.
        listenerDeleteKeyOnTouch.setKeyboardActionListener(listener)
    }

    companion object {

        /**
         * Value of tabPosition before init sets it.
         */
        val NO_POSITION = -1

        /**
         * Name of the preferences file that holds only the last tab index.
         */
        private val SHARED_PREFERENCES_LATEST_TAB = "d14aa747-1735-49d5-bb24-23261c2918df"
        private val KEY_LATEST_TAB_INDEX = "latest_tab_index"

        /**
         * Compared with TabLayout positions in the tab listener, the suggestion click handler and
         * setHashtags.
         */
        val TAB_MEMOJI_POSITION = 0
        val TAB_FRIENDMOJI_POSITION = 1
        val TAB_EMOJI_POSITION = 2
    }

}
