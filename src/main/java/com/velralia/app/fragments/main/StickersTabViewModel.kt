/*
 * Builds the sticker tab's pages (search, recent, popular and per-category) and the story
 * stickers, and publishes them to the UI through LiveData. onCreate must run first, because it
 * stores the operation mode that the lazy pack constructor, the observables derived from it and
 * the animated-sticker filter all read. onCreate then combines several repository streams on IO
 * threads, so a new value of the user's face, the selected friend face, the priority emojis, or
 * the sticker or category update times rebuilds the whole tab. In SELECT mode animated stickers
 * are dropped and the pack constructor's selections feed the popular page and the selected ids. In
 * SHARE mode those inputs fall back to constant empty values. Every subscription is held in one
 * CompositeDisposable that onCleared disposes.
 */
package com.velralia.app.fragments.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.app.R
import com.velralia.app.data.StickersTabData
import com.velralia.app.data.StickersTabPage
import com.velralia.app.data.StickersTabPageCategory
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageRecent
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.core.MirrorOptional
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StoryRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

class StickersTabViewModel(
    context: Context,
    private val profileStorage: ProfileStorage,
    private val repositoryFace: FaceRepository,
    private val repositoryCategory: CategoryRepository,
    private val repositoryEmoji: EmojiRepository,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val repositoryString: StringRepository,
    private val repositoryStory: StoryRepository,
    private val repositoryBilling: BillingService,
    stickerPackConstructorInput: StickerPackConstructor
) : ViewModel() {

    /**
     * Set only in onCreate. Reading it earlier, through the lazy properties or the filter lambda,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var operationMode: StickerClickOperationMode

    /**
     * Lazy so that it reads operationMode after onCreate has set it. In SHARE mode there is no
     * constructor, so each pack-related stream below falls back to a constant value.
     */
    private val stickerPackConstructor: StickerPackConstructor? by lazy {
        when (operationMode) {
            StickerClickOperationMode.SELECT -> stickerPackConstructorInput
            StickerClickOperationMode.SHARE -> null
        }
    }

    /**
     * Applied to the recent, popular and category lists. In SELECT mode a list of three stickers
     * with one animated becomes two, while SHARE passes every list through unchanged.
     */
    private val filterAnimatedStickersIfSelecting: (List<Sticker>) -> List<Sticker> =
        { list: List<Sticker> ->
            when (operationMode) {
                StickerClickOperationMode.SHARE -> list
                StickerClickOperationMode.SELECT -> list.filter { sticker -> !sticker.emoji.isAnimated }
            }
        }

    /**
     * Fallback titles, used when repositoryString returns null for the remote title keys.
     */
    private val keyboardSectionTitlePopular: String = context.getString(R.string.keyboard_section_title_popular)
    private val keyboardSectionTitleRecent: String = context.getString(R.string.keyboard_section_title_recent)

    /**
     * Holds the keys of the constructor's selected-emoji map. It is never posted in SHARE mode, so
     * observers then see no value.
     */
    private val selectedStickerIdsMutableLive: MutableLiveData<Set<String>> = MutableLiveData()
    val selectedStickerIdsLive: LiveData<Set<String>>
        get() = selectedStickerIdsMutableLive

    private val stickersTabDataLiveMutable: MutableLiveData<StickersTabData> = MutableLiveData()
    val stickersTabDataLive: LiveData<StickersTabData>
        get() = stickersTabDataLiveMutable

    private val storiesDataLiveMutable: MutableLiveData<List<Sticker>> = MutableLiveData()
    val storiesDataLive: LiveData<List<Sticker>>
        get() = storiesDataLiveMutable

    /**
     * The values of the priority map become the special emojis shown first on the popular page.
     * Without a constructor it is a single empty list, so combineLatest can still emit.
     */
    private val observableSelectedForStickerPackSpecialStickers: Observable<List<Emoji>> by lazy {
        stickerPackConstructor?.selectedPriorityEmojisObservable?.map { it.values.toList() } ?: Observable.just(emptyList())
    }

    /**
     * Every combineLatest source must emit at least once, so the fallback is a one-item Observable
     * wrapping null rather than an empty stream.
     */
    private val faceFriendObservable: Observable<MirrorOptional<Face>> by lazy {
        stickerPackConstructor?.faceFriendObservable ?: Observable.just(MirrorOptional(null))
    }

    /**
     * Read on each use, so a changed default locale applies from the next rebuild.
     */
    private val locale: Locale
        get() = Locale.getDefault()

    private val disposeBag = CompositeDisposable()

    /**
     * Read from the billing service on every call and not cached here.
     */
    fun getPurchaseStatus(): ExtendedPurchaseStatus {
        return repositoryBilling.premiumExtendedStatus
    }

    /**
     * Must be called before the LiveData can carry values and before any lazy property below is
     * touched.
     */
    fun onCreate(operationMode: StickerClickOperationMode) {
        this.operationMode = operationMode

        val faceMyselfObservable = repositoryFace.faceMyselfObservable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        val stickersUpdatedTimeObservable = repositoryEmoji.observableStickersUpdated
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        val categoriesUpdatedTimeObservable = repositoryCategory.observableCategoriesUpdated
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        val observableSelectedForStickerPackFriendFace = faceFriendObservable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        val observableSelectedForStickerPackSpecialEmojis = observableSelectedForStickerPackSpecialStickers
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        // combineLatest emits only after all five sources have emitted once, then again on any
        // later emission. debounce keeps only the last result of a burst within 100 ms, so several
        // updates close together cause one rebuild post.
        Observables.combineLatest(
            faceMyselfObservable,
            observableSelectedForStickerPackFriendFace,
            observableSelectedForStickerPackSpecialEmojis,
            stickersUpdatedTimeObservable,
            categoriesUpdatedTimeObservable
        )
            { faceMyself, selectedForStickerPackFriendFace, selectedForStickerPackSpecialEmojis, stickersUpdatedTime, categoriesUpdatedTime ->
                return@combineLatest combineToStickersTabData(
                    faceMyself,
                    selectedForStickerPackFriendFace,
                    selectedForStickerPackSpecialEmojis,
                    stickersUpdatedTime,
                    categoriesUpdatedTime
                )
            }
            .debounce(100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                {
                    // postValue is used because this runs on an IO thread; LiveData delivers the
                    // value on the main thread.
                    stickersTabDataLiveMutable.postValue(it)
                },
                {
                    Timber.e(it)
                }
            )
            .addTo(disposeBag)


        // Rebuilds the story stickers whenever the stories list or the user's face changes. Each
        // story emoji is rendered with the user's face and no friend face.
        Observables.combineLatest(
            repositoryStory.storiesObservable,
            faceMyselfObservable
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { pair ->
                pair.first.map { story: Emoji ->
                    val faceMyself = pair.second
                    StickerData(faceMyself, null, story, locale)
                }
            }
            .subscribe(
                { stories ->
                    storiesDataLiveMutable.postValue(stories)
                },
                {
                    Timber.e(it)
                }
            )
            .addTo(disposeBag)


        // Null in SHARE mode, in which case the whole chain is skipped and no selection ids are
        // published.
        stickerPackConstructor?.selectedEmojisObservable
            ?.map { it.keys }
            ?.subscribe { ids ->
                selectedStickerIdsMutableLive.postValue(ids)
            }
            ?.addTo(disposeBag)
    }

    // The update times only serve to trigger a rebuild of the tab data.
    private fun combineToStickersTabData(
        faceMyself: Face,
        selectedForStickerPackFriendFace: MirrorOptional<Face>,
        selectedForStickerPackSpecialEmojis: List<Emoji>,
        stickersUpdatedTime: Long,
        categoriesUpdatedTime: Long
    ): StickersTabData {
        // Unwraps the optional into a nullable friend face. The two update times are dropped here,
        // having served only to trigger the rebuild.
        return createStickersTabData(
            faceMyself,
            selectedForStickerPackFriendFace.value,
            selectedForStickerPackSpecialEmojis
        )
    }

    private fun createStickersTabData(
        faceMyself: Face,
        selectedForStickerPackFriendFace: Face?,
        selectedForStickerPackSpecialEmojis: List<Emoji>
    ): StickersTabData {
        // Remote config decides which categories appear and in what order. Ids the category
        // repository cannot resolve for the locale are removed by filterNotNull.
        val categoryIds = remoteConfigRepository.mainScreenCategories.map { it.id }

        val categories = categoryIds
            .map { repositoryCategory.getCategoryWithId(it, locale) }
            .filterNotNull()

        // One list per found category, so that index i matches categories[i] below.
        val stickersPerCategories = repositoryEmoji.getStickersWithCategoryIds(locale, faceMyself, null, categories.map { it.id })

        val pages = ArrayList<StickersTabPage>()

        // The search page is always the first page.
        pages.add(StickersTabPageSearch())

        val recentEmojiStickers = repositoryEmoji.getRecentStickers(locale, faceMyself)
        val recentStickers = recentEmojiStickers.map { StickerData(faceMyself, null, it, locale) }

        val filteredRecentStickers = filterAnimatedStickersIfSelecting(recentStickers)
        // The recent page is added only when something survives filtering. For example, in SELECT
        // mode a recent list made up only of animated stickers hides the page.
        if (filteredRecentStickers.size > 0) {
            val titleRecent = repositoryString.getString("category_name_recent")
                ?: keyboardSectionTitleRecent
            pages.add(StickersTabPageRecent(titleRecent, filteredRecentStickers))
        }

        // A friendmoji needs a friend face to render, so without one it is dropped. Other special
        // emojis use only the user's face. These special stickers are not passed through the
        // animated filter.
        val stickersSpecial = selectedForStickerPackSpecialEmojis
            .mapNotNull { emoji ->
                if (emoji.isFriendmoji) {
                    if (selectedForStickerPackFriendFace != null) {
                        StickerData(faceMyself, selectedForStickerPackFriendFace, emoji, locale)
                    } else {
                        return@mapNotNull null
                    }
                } else {
                    StickerData(faceMyself, null, emoji, locale)
                }
            }

        // Used to remove duplicates from the popular list. If the special stickers are [a] and
        // popular is [a, b], the page becomes [a (special), b].
        val stickerSpecialEmojiIds = stickersSpecial.map { it.emoji.id }.toSet()

        val popularEmojiStickers = repositoryEmoji.getMemojiStickers(locale, faceMyself)

        val stickersPopular = popularEmojiStickers
            .map { StickerData(faceMyself, null, it, locale) }
            .let { filterAnimatedStickersIfSelecting(it) }
            .filter { stickerData ->
                !stickerSpecialEmojiIds.contains(stickerData.emoji.id)
            }
            .let { stickersSpecial + it }

        val titlePopular = repositoryString.getString("category_name_popular")
            ?: keyboardSectionTitlePopular
        pages.add(StickersTabPagePopular(titlePopular, stickersPopular))

        // Category pages are built only for the KENGA face style. Other styles get just the
        // search, recent and popular pages.
        if (profileStorage.faceStyle == FaceStyle.KENGA) {
            for ((i, category) in categories.withIndex()) {
                // Depends on the per-category lists arriving in the same order as categories, so
                // index i belongs to categories[i].
                val stickersInCategory = stickersPerCategories[i]

                val title = repositoryString.getString("category_name_${category.id}")
                    ?: category.name

                if (stickersInCategory.size > 0) {
                    val stickers = stickersInCategory.map { StickerData(faceMyself, null, it, locale) }
                    val filteredStickers = filterAnimatedStickersIfSelecting(stickers)

                    pages.add(StickersTabPageCategory(category.id, title, filteredStickers))
                } else {
                    // An empty category shows the popular list instead, so no category page is
                    // blank.
                    pages.add(StickersTabPageCategory(category.id, title, stickersPopular))
                }
            }
        }

        return StickersTabData(pages)
    }

    override fun onCleared() {
        // Stops every subscription made in onCreate once the ViewModel is discarded.
        disposeBag.dispose()
    }

}
