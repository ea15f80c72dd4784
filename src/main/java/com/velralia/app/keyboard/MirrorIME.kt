/*
 * Extends the LatinIME keyboard service with three sticker views: a grid container, a prediction
 * list fed by a sticker-suggestion service, and a search list fed from the sticker repository.
 * Lifecycle callbacks drive it: onCreate feeds locales to the emoji-sort repository,
 * onCreateInputView rebuilds the views and their Rx subscriptions, and onStartInputView gives them
 * the editor and connection and sends analytics. The current locale lives in one BehaviorSubject
 * shared by the views, the sort repository and searches. Suggestion-service calls are queued on
 * one executor thread, and each new search cancels the previous one by replacing a SupervisorJob.
 */
package com.velralia.app.keyboard

import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputMethodSubtype
import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils
import com.android.inputmethod.event.Event
import com.android.inputmethod.latin.LatinIME
import com.android.inputmethod.latin.SuggestedWords
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jakewharton.rx.replayingShare
import com.velralia.app.KeyboardAnalyticsService
import com.velralia.app.StickerSuggestionsService
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.logEventKeyboardFirstLaunchPerDay
import com.velralia.app.analytics.sendCameraFacingAnalytics
import com.velralia.app.analytics.setKeyboardSubtypeCurrentLocale
import com.velralia.app.analytics.setKeyboardSubtypeLocaleProperties
import com.velralia.app.utils.OneSignalUtils
import com.velralia.app.posthog.PostHogModule
import com.velralia.app.utils.KeyboardUtils
import com.velralia.app.views.keyboard.KeyboardEmojisListView
import com.velralia.app.views.keyboard.KeyboardInputContainerView
import com.velralia.app.views.keyboard.KeyboardInputView
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.ABTestService
import com.velralia.core.analytics.RemoteConfigAnalyticsService
import com.velralia.core.data.mira
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.yandex.metrica.YandexMetrica
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.reactive.openSubscription
import kotlinx.coroutines.withContext
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Injected properties resolve lazily through Kodein on first access, and the LatinIME hooks
 * overridden below return the sticker views through provider objects.
 */
class MirrorIME : LatinIME(), KodeinAware {

    /**
     * The Kodein container is built from the themed wrapper, not from the bare service context.
     */
    override val kodein by kodein { contextThemeWrapper }

    /**
     * Created on first use, once the service has a base context; the container view, both sticker
     * lists and Kodein all receive this wrapper.
     */
    private val contextThemeWrapper: ContextThemeWrapper by lazy {
        ContextThemeWrapper(this, R.style.VelraLia)
    }

    private val firebaseRemoteConfig: FirebaseRemoteConfig by instance()

    /**
     * Kept so fetchEmojis can cancel a running fetch before it starts the next one.
     */
    private var jobFetch: Job? = null

    /**
     * Cancelled and replaced on each onCreateInputView, so only one collector of
     * subjectForceReloadSearch stays active.
     */
    private var jobForceReloadSearch: Job? = null

    private var mirrorGridView: KeyboardInputContainerView? = null
    private var mirrorKeyboardStickerListView: KeyboardEmojisListView? = null
    internal var mirrorKeyboardStickerSearchListView: KeyboardEmojisListView? = null

    private var disposableStickerSuggestionsUpdates: Disposable? = null

    /**
     * A BehaviorSubject, so late subscribers get the newest locale at once; it holds no value
     * until onCreateInputView or a subtype change sends one.
     */
    private val subjectLocale: BehaviorSubject<Locale> = BehaviorSubject.create()

    /**
     * distinctUntilChanged drops repeats, so reopening the keyboard in the same locale does not
     * restart emoji-sort observation. replayingShare keeps a single upstream subscription and
     * replays the last locale to each new subscriber.
     */
    private val observableLocale = subjectLocale
        .distinctUntilChanged()
        .replayingShare()
        .subscribeOn(Schedulers.io())

    private val repositoryFace: FaceRepository by instance()
    internal val repositorySticker: StickerRepository by instance()

    /**
     * Holds the subscriptions of the current input view; it is replaced after dispose because a
     * disposed CompositeDisposable also disposes anything added later.
     */
    private var disposeBag: CompositeDisposable = CompositeDisposable()
    /**
     * The view listener reaches the service through this weak reference, and each callback does
     * nothing once it is cleared.
     */
    private val weakThis = WeakReference(this)

    /**
     * Parent job of the running search; every search start or commit cancels it and installs a
     * fresh one, so an older search stops before it can deliver results.
     */
    private var coroutineContextSearch: CompletableJob = SupervisorJob()

    private val profileStorage: ProfileStorage by instance()
    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val serviceABTest: ABTestService by instance()
    private val mirrorNetworkService: MirrorNetworkService by instance()
    private val repositoryEmojiSort: EmojiSortRepository by instance()
    private val serviceRemoteConfigAnalytics: RemoteConfigAnalyticsService by instance()
    private val firebaseCrashlytics: FirebaseCrashlytics by instance()
    private val postHogModule: PostHogModule by instance()
    private val amplitudeModule: AmplitudeModule by instance()

    /**
     * Last search text, where an empty string means no query; both the debounced pipeline and the
     * force-reload collector read it.
     */
    private val publisherStickerSearchQueryTextChanged = BehaviorSubject.create<String>()
    /**
     * Emits after a successful emoji fetch; only the emission counts, its value is never read.
     */
    private val subjectForceReloadSearch = BehaviorSubject.create<Boolean>()

    /**
     * Runs every call into serviceStickerSuggestions off the main thread, one at a time in submit
     * order. After shutdown in onDestroy, the default policy rejects further tasks.
     */
    private val executorStickerSuggestionsService: ExecutorService =
        Executors.newSingleThreadExecutor()
    /**
     * Previous search text, used to spot the first character typed into an empty search field.
     */
    private var mPrevSearchQuery: String? = null

    private val mira: Mira by instance()

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings; children run on the IO
     * dispatcher unless they switch.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()

        // Firebase is set up here, before firebaseRemoteConfig is first resolved in
        // onCreateInputView.
        FirebaseApp.initializeApp(this)
        serviceKeyboardAnalytics.onCreate()

        // Runs until the scope is cancelled, handing each distinct locale to the emoji-sort
        // repository; LATEST keeps only the newest locale if the consumer falls behind.
        coroutineScope.launch {
            observableLocale
                .toFlowable(BackpressureStrategy.LATEST)
                .openSubscription()
                .consumeEach { locale -> repositoryEmojiSort.startObservingFromKeyboard(locale) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        serviceKeyboardAnalytics.onDestroy()

        mirrorGridView?.dispose()

        // A new bag follows, matching the reset in onCreateInputView.
        disposeBag.dispose()
        disposeBag = CompositeDisposable()

        disposableStickerSuggestionsUpdates?.dispose()
        disposableStickerSuggestionsUpdates = null

        // Stops coroutines launched straight in this scope: the locale consumer, jobFetch and the
        // force-reload collector.
        coroutineScope.cancel()

        // Queued tasks still finish, but new ones are refused.
        executorStickerSuggestionsService.shutdown()
    }

    /**
     * Runs each time the input view is created and rewires views, subscriptions and search
     * collectors from scratch.
     */
    override fun onCreateInputView(): View {
        // Fetches with a 900-second cache expiration; values take effect only when activate() runs
        // in onFinishInputView.
        firebaseRemoteConfig.fetch(900L /* 15 minutes */)

        amplitudeModule.initialize()
        // Reads the device id off the main thread and copies it to each analytics and crash
        // reporter.
        coroutineScope.launch {
            val amplitudeDeviceId = amplitudeModule.deviceId()
            YandexMetrica.setUserProfileID(amplitudeDeviceId)
            firebaseCrashlytics.setUserId(amplitudeDeviceId)
            mira.setAmplitudeDeviceId(amplitudeDeviceId)
            postHogModule.setAmplitudeDeviceId(amplitudeDeviceId)
        }

        serviceRemoteConfigAnalytics.startup()

        // Drops the old view's subscriptions first, so a rebuilt view does not leave two sets of
        // subscribers updating stale lists.
        disposeBag.dispose()
        disposeBag = CompositeDisposable()

        mirrorGridView?.dispose()

        // The same locale seeds the suggestion service, the locale subject and the emoji fetch.
        val locale = mRichImm.currentSubtypeLocale

        // First use of the lazy serviceStickerSuggestions may happen in this task, building it
        // with the current subtype locale.
        executorStickerSuggestionsService.execute {
            serviceStickerSuggestions.updateLocale(locale)
        }
        subjectLocale.onNext(locale)

        // The container gets the subject itself rather than one value, so it follows later locale
        // changes.
        KeyboardInputContainerView(
            contextThemeWrapper,
            subjectLocale
        ).apply {
            this.listener = object : KeyboardInputContainerView.Listener {
                override fun onShowTextKeyboard() {
                    weakThis.get()?.switchToAlphabet()
                }

                override fun onSwitchKeyboardRequest() {
                    weakThis.get()?.let { KeyboardUtils.showSwitchKeyboardDialog(it) }
                }

                override fun onEnableSearchMode() {
                    weakThis.get()?.enableEmojiSearchMode()
                }

                override fun onAddFriendmojiListener() {
                    val context = weakThis.get() ?: return

                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://company.example/app/faces/create/friendmoji"),
                        context,
                        MainActivity::class.java
                    )

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    context.startActivity(intent)
                }
            }

            // Key actions from the container go through this service's LatinIME handling.
            this.setKeyboardActionListener(this@MirrorIME)

            // Stored so the grid provider returns the newest container.
            mirrorGridView = this
        }

        mirrorKeyboardStickerListView = KeyboardEmojisListView(
            contextThemeWrapper,
            "keyboard.prediction"
        )

        // Reported when the suggestion list contains a null sticker
        class NullItemInArrayMirrorIMEOnCreateDebugException : Exception()

        // Logs one debug exception per null item but still passes the whole list on; for [a, null,
        // b] it logs once and reloads all three entries.
        disposeBag += serviceStickerSuggestions
            .observableStickers
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ stickers ->
                for (i in stickers.indices) {
                    val sticker = stickers[i]
                    if (sticker == null) {
                        Timber.e(NullItemInArrayMirrorIMEOnCreateDebugException())
                    }
                }
                mirrorKeyboardStickerListView?.reloadStickers(stickers)
            }, { t ->
                Timber.e(t)
            })

        mirrorKeyboardStickerSearchListView = KeyboardEmojisListView(
            contextThemeWrapper,
            "keyboard.searchResults"
        )

        // Stops the collector from an earlier view before starting a new one.
        jobForceReloadSearch?.cancel()
        jobForceReloadSearch = coroutineScope.launch {
            // After each fetch, reruns the current search on Main: a null or empty query loads
            // recent stickers, while "cat" reruns searchStickers("cat", locale).
            subjectForceReloadSearch
                .toFlowable(BackpressureStrategy.LATEST)
                .asFlow()
                .collect {
                    withContext(Dispatchers.Main) {
                        val query = publisherStickerSearchQueryTextChanged.value
                        if (query.isNullOrEmpty())
                            createSuggestionsObservableWithoutQuery()
                        else
                            createSuggestionsWithQueryObservable(query)
                    }
                }
        }

        // Distinct values then a 300 ms debounce, so typing "c", "ca", "cat" quickly triggers one
        // search for "cat"; errors are ignored.
        disposeBag += publisherStickerSearchQueryTextChanged
            .distinctUntilChanged()
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isNotEmpty()) {
                    createSuggestionsWithQueryObservable(it)
                } else {
                    createSuggestionsObservableWithoutQuery()
                }
            }, {})

        // Sends the field's existing text, so predictions start from what is already typed.
        executorStickerSuggestionsService.execute {
            serviceStickerSuggestions.updateText(extractedTextTrimmed)
        }

        disposeBag += repositoryFace.facesCountObservable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(mira::setFriendmojisCount, {})

        // No scheduler is set, so setFaceId runs on whatever thread faceMyselfObservable emits on.
        disposeBag += repositoryFace.faceMyselfObservable
            .map { face -> face.id }
            .subscribe(mira::setFaceId, {})

        fetchEmojis(locale)

        // The parent builds the returned view; the sticker views reach LatinIME through the
        // provider getters below.
        return super.onCreateInputView()
    }

    /**
     * Each call opens a new subscription; first() returns the replayed locale, or suspends until
     * one is sent.
     */
    internal fun getLocaleFlow(): Flow<Locale> = observableLocale.toFlowable(BackpressureStrategy.LATEST).asFlow()

    /**
     * Synchronized so cancelling and replacing jobFetch cannot interleave across threads. Nothing
     * runs without emojis and a session token, and a failed fetch is swallowed without sending a
     * reload signal.
     */
    @Synchronized
    private fun fetchEmojis(locale: Locale) {
        if (profileStorage.hasEmojis && profileStorage.hasSessionToken()) {
            jobFetch?.cancel()

            jobFetch = coroutineScope.launch {
                try {
                    remoteDataFetcher.fetchWithLocaleCoroutine(
                        this@MirrorIME,
                        locale,
                        false,
                        profileStorage.faceStyle
                    )
                    subjectForceReloadSearch.onNext(true)
                } catch (_: Throwable) {
                }
            }
        }
    }

    override fun onStartInputView(info: EditorInfo, restarting: Boolean) {
        super.onStartInputView(info, restarting)

        serviceABTest.sendAnalytics()

        mira.setKeyboardSubtypeLocaleProperties(this)

        mira.setKeyboardSubtypeCurrentLocale(this)

        mira.logEventKeyboardOpened(info.packageName)

        mira.logEventKeyboardFirstLaunchPerDay(this, info.packageName)

        amplitudeModule.setUserId(profileStorage.profileId)

        mira.sendCameraFacingAnalytics()

        mira.setWhatsAppInstalled(PackageUtils.isWhatsAppInstalled(this))
        mira.setFaceStyle(profileStorage.faceStyle.mira)

        OneSignalUtils.sendCompatibilityTags(this, repositoryFace, mira)

        // Every start passes the current connection, since it changes with each editor.
        mirrorGridView?.onStartInputView(info, currentInputConnection)
        mirrorKeyboardStickerListView?.onStartInputView(info, currentInputConnection)
        mirrorKeyboardStickerSearchListView?.onStartInputView(info, currentInputConnection)

        executorStickerSuggestionsService.execute {
            serviceStickerSuggestions.onStartInputView(restarting)
        }


        // Checks the package off the main thread, then writes the shared flag on Main.
        coroutineScope.launch {
            val couldReceiveImage = KeyboardInputView.isPackageCouldReceiveImage(this@MirrorIME, info.packageName)

            withContext(Dispatchers.Main) {
                KeyboardInputView.isCurrentPackageCouldReceiveImage = couldReceiveImage
            }
        }
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        mirrorGridView?.onFinishInputView()
        currentInputEditorInfo?.packageName?.let { mira.logEventKeyboardClosed(it) }
        super.onFinishInputView(finishingInput)

        // Applies the most recently fetched remote config values.
        firebaseRemoteConfig.activate()
    }

    /**
     * Cancels the running search, then searches with the newest locale and shows the results on
     * Main.
     */
    private fun createSuggestionsWithQueryObservable(query: String) {
        coroutineContextSearch.cancel()
        coroutineContextSearch = SupervisorJob()

        coroutineScope.launch(coroutineContextSearch) {
            val stickers = repositorySticker.searchStickers(query, getLocaleFlow().first())
            withContext(Dispatchers.Main) {
                mirrorKeyboardStickerSearchListView?.setStickers(stickers)
            }
        }
    }

    /**
     * Same cancel-and-replace as the query search, but loads recent stickers for the locale.
     */
    private fun createSuggestionsObservableWithoutQuery() {
        coroutineContextSearch.cancel()
        coroutineContextSearch = SupervisorJob()

        coroutineScope.launch(coroutineContextSearch) {
            val stickers = repositorySticker.getRecentStickers(getLocaleFlow().first())
            withContext(Dispatchers.Main) {
                mirrorKeyboardStickerSearchListView?.setStickers(stickers)
            }
        }
    }

    /**
     * Each provider reads its field at call time, so LatinIME gets null before onCreateInputView
     * and the newest view after each rebuild.
     */
    private val mirrorGridViewProvider = object : LatinIME.MirrorGridViewProvider {
        override fun getView(): KeyboardInputContainerView? {
            return mirrorGridView
        }
    }

    private val mirrorKeyboardStickerListViewProvider = object : LatinIME.MirrorKeyboardStickerListViewProvider {
        override fun getView(): KeyboardEmojisListView? {
            return mirrorKeyboardStickerListView
        }
    }

    private val mirrorKeyboardStickerSearchListViewProvider = object : LatinIME.MirrorKeyboardStickerListViewProvider {
        override fun getView(): KeyboardEmojisListView? {
            return mirrorKeyboardStickerSearchListView
        }
    }

    override fun getMirrorGridViewProvider(): LatinIME.MirrorGridViewProvider = mirrorGridViewProvider

    override fun getMirrorKeyboardStickerListViewProvider(): LatinIME.MirrorKeyboardStickerListViewProvider =
        mirrorKeyboardStickerListViewProvider

    override fun getMirrorKeyboardStickerSearchListViewProvider(): LatinIME.MirrorKeyboardStickerListViewProvider =
        mirrorKeyboardStickerSearchListViewProvider

    /**
     * A null query means search closed and sends "", which loads recent stickers. The
     * became-active event fires only when the previous query was null or empty and the new one has
     * one character: "" to "a" logs, "a" to "ab" does not, and pasting "ab" into an empty field
     * does not.
     */
    override fun onEmojiSearchQueryChanged(query: String?) {
        if (query != null) {
            if (mPrevSearchQuery.isNullOrEmpty() && query.length == 1) {
                mira.logEventSearchFieldBecameActive()
            }

            publisherStickerSearchQueryTextChanged.onNext(query)

            mirrorKeyboardStickerSearchListView?.setSharedSource(MiraKeyboardStickerSharedSource.SEARCH)
        } else {
            publisherStickerSearchQueryTextChanged.onNext("")

            mirrorKeyboardStickerSearchListView?.setSharedSource(MiraKeyboardStickerSharedSource.TOOLBAR)
        }

        // Stored last, so the check above still sees the previous value.
        mPrevSearchQuery = query
    }

    override fun onEmojiSearchQueryCommited(query: String) {
        super.onEmojiSearchQueryCommited(query)

        mira.logEventKeyboardShownStickersBySearchString(query)

        mirrorGridView?.searchAndNavigateToSuggestion(query)

        // Cancels any running search, then clears the search list.
        coroutineContextSearch.cancel()
        coroutineContextSearch = SupervisorJob()

        mirrorKeyboardStickerSearchListView?.setStickers(emptyList())
    }

    override fun pickSuggestionManually(
        suggestedWords: SuggestedWords,
        suggestionInfo: SuggestedWords.SuggestedWordInfo
    ) {
        // The parent handles the pick first; the flag and events follow.
        super.pickSuggestionManually(suggestedWords, suggestionInfo)
        mira.setKeyboardTextSuggestionUsedOnce(true)
        mira.logEventKeyboardTextSuggestionUsed()

        serviceKeyboardAnalytics.pickSuggestionManually(suggestedWords, suggestionInfo)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)

        // Resends the text after every input event so predictions follow typing.
        executorStickerSuggestionsService.execute {
            serviceStickerSuggestions.updateText(extractedTextTrimmed)
        }

        serviceKeyboardAnalytics.onEvent(event)
    }

    override fun showSuggestionStrip(suggestedWords: SuggestedWords?) {
        super.showSuggestionStrip(suggestedWords)

        executorStickerSuggestionsService.execute {
            serviceStickerSuggestions.updateText(extractedTextTrimmed)
        }

        // Marks later shares from the prediction list as coming from prediction.
        mirrorKeyboardStickerListView?.setSharedSource(MiraKeyboardStickerSharedSource.PREDICTION)
    }

    /**
     * As a getter it reads the connection when the executor task runs, not when it was queued; a
     * missing connection or text yields "", and "  hi " becomes "hi".
     */
    private val extractedTextTrimmed: String
        get() = (currentInputConnection?.getExtractedText(ExtractedTextRequest(), 0)?.text?.toString()
            ?: "").trim()

    override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype) {
        super.onCurrentInputMethodSubtypeChanged(subtype)

        // The raw subtype locale goes to analytics, and the parsed Locale object drives the
        // subject, service and fetch.
        mira.setKeyboardSubtypeCurrent(subtype.locale)
        mira.logEventKeyboardLocaleChanged(subtype.locale)

        val locale = InputMethodSubtypeCompatUtils.getLocaleObject(subtype)
        subjectLocale.onNext(locale)

        executorStickerSuggestionsService.execute {
            serviceStickerSuggestions.updateLocale(locale)
        }

        fetchEmojis(locale)
    }

    /**
     * Kodein factory that builds a suggestion service for a given locale.
     */
    private val factoryStickerSuggestionService: (Locale) -> StickerSuggestionsService by factory()
    /**
     * Built once, on first use, with the locale at that moment; later changes reach it through
     * updateLocale. The default lazy lock gives one instance even when the first access is on the
     * executor thread.
     */
    private val serviceStickerSuggestions: StickerSuggestionsService by lazy { factoryStickerSuggestionService(mRichImm.currentSubtypeLocale) }
    /**
     * Its onCreate and onDestroy calls bracket the service lifecycle.
     */
    private val serviceKeyboardAnalytics: KeyboardAnalyticsService by instance()
}
