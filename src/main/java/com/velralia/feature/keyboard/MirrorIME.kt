/*
 * Runs the keyboard input method service, adding sticker, face and search panels and analytics on
 * top of the LatinIME base. Dependencies come from Kodein. onCreate and onDestroy register and
 * release service-wide pieces. onCreateInputView resets createInputViewCoroutineContext and
 * launches the collectors for billing, no-result stickers, debounced search and suggestions, so
 * each input view owns its own set of collectors. The subtype locale is held in
 * localeMutableStateFlow and read by most repository flows, so a subtype change drives the sticker
 * and hashtag lists, while sharing and face selection run on a background scope that only
 * onDestroy cancels.
 */
package com.velralia.feature.keyboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodSubtype
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils
import com.android.inputmethod.event.Event
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.LatinIME
import com.android.inputmethod.latin.SuggestedWords
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.core.CrashlyticsService
import com.velralia.core.FirebaseAppInitializer
import com.velralia.core.IntentUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerShareService
import com.velralia.core.analytics.ABTestService
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import com.velralia.core.analytics.RemoteConfigAnalyticsService
import com.velralia.core.data.Face
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.mira
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.Store
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.core.utils.PackageUtils
import com.velralia.feature.keyboard.views.KeyboardInputView
import com.velralia.feature.keyboard.views.KeyboardStickerListView
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSelectedSource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStore
import io.appmetrica.analytics.AppMetrica
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Implements KodeinAware so the by instance() delegates below resolve from kodein.
 */
class MirrorIME : LifecycleLatinIME(), KodeinAware {

    /**
     * Looked up through the themed wrapper rather than the service itself, so reading kodein first
     * builds the lazy contextThemeWrapper.
     */
    override val kodein: Kodein by closestKodein {
        contextThemeWrapper
    }

    /**
     * Like every by instance() field here, this is resolved from kodein on first read rather than
     * at construction.
     */
    private val senderCameraFacingAnalytics: CameraFacingAnalyticsSender by instance()

    private val serviceRemoteConfigFetcher: RemoteConfigFetcherService by instance()

    private val repositorySticker: StickerRepository by instance()

    private val repositoryFace: FaceRepository by instance()

    private val repositoryHashtag: CategoryRepository by instance()

    private val profileStorage: ProfileStorage by instance()

    private val remoteDataFetcher: RemoteDataFetcher by instance()

    private val serviceABTest: ABTestService by instance()

    private val serviceRemoteConfigAnalytics: RemoteConfigAnalyticsService by instance()

    private val serviceCrashlytics: CrashlyticsService by instance()

    private val amplitudeModule: AmplitudeModule by instance()

    private val repositoryAmplitudeUserId: AmplitudeUserIdRepository by instance()

    private val repositoryBilling: BillingRepository by instance()

    private val firebaseAppInitializer: FirebaseAppInitializer by instance()

    private val repositoryKeyboardMetadata: KeyboardMetadataRepository by instance()

    private val serviceKeyboardAnalytics: KeyboardAnalyticsService by instance()

    private val mira: Mira by instance()

    private val servicePreloadStickers: PreloadStickersService by instance()

    private val serviceStickerSuggestions: StickerSuggestionsService by instance()

    private val serviceKeyboardComplexAnalytics: KeyboardComplexAnalyticsService by instance()

    private val repositoryIntent: ShareImageIntentRepository by instance()

    private val localBroadcastManager: LocalBroadcastManager by instance()

    private val serviceStickerShare: StickerShareService by instance()

    private val repositorySuggestion: SuggestionRepository by instance()

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    private val repositoryStore: StoreRepository by instance()

    /**
     * Tagged binding, passed to IntentUtils to build the monetization onboarding deeplink when a
     * paid sticker is tapped without premium.
     */
    private val deeplinkScheme: String by instance("deeplink_scheme")

    /**
     * Views are inflated through this wrapper so that they get the R.style.VelraLia theme.
     */
    private val contextThemeWrapper: ContextThemeWrapper by lazy {
        ContextThemeWrapper(this, R.style.VelraLia)
    }

    /**
     * Job for the running sticker search collection. Each new search cancels it and installs a
     * fresh one, so only the newest search flow keeps collecting through it.
     */
    private var coroutineContextSearch: CompletableJob = SupervisorJob()

    /**
     * Built on first access by createMirrorGridView, which also starts the grid's flow collectors.
     */
    private val mirrorGridView: KeyboardInputView by lazy {
        createMirrorGridView()
    }

    /**
     * Set once the grid exists. onCreateInputView reads it to restart the grid's collectors after
     * resetting the input view job, without forcing the lazy view to be built.
     */
    private var isMirrorGridViewCreated = false

    /**
     * Prediction sticker list. Its shared source is switched to PREDICTION whenever the suggestion
     * strip is shown.
     */
    private val mirrorKeyboardStickerListView: KeyboardStickerListView by lazy {
        KeyboardStickerListView(contextThemeWrapper).apply {
            setListener(keyboardStickerListListener(this@MirrorIME))
        }
    }

    /**
     * List used for search results. Its shared source flips between SEARCH and TOOLBAR in
     * onEmojiSearchQueryChanged.
     */
    private val mirrorKeyboardStickerSearchListView: KeyboardStickerListView by lazy {
        KeyboardStickerListView(contextThemeWrapper).apply {
            setListener(keyboardStickerSearchListListener(this@MirrorIME))
        }
    }

    /**
     * Seeded with the device default, then overwritten with the subtype locale in
     * onCreateInputView and on every subtype change. Being a StateFlow, it does not re-emit a
     * locale equal to the current one.
     */
    private val localeMutableStateFlow = MutableStateFlow(Locale.getDefault())

    private val localeFlow: StateFlow<Locale> = localeMutableStateFlow

    /**
     * Raw search text, reset to an empty string when the query becomes null. It is collected with
     * a 300 ms debounce in onCreateInputView.
     */
    private val stickerSearchQueryTextChangedMutableStateFlow =
        MutableStateFlow(String())

    /**
     * Shared with SharingStarted.Lazily and an initial null. The repository flow starts with the
     * first collector and then keeps running in lifecycleScope, and every collector filters out
     * the initial null.
     */
    private val stickerNoResultsStateFlow by lazy {
        repositorySticker.getStickerNoResultFlow(localeFlow)
            .stateIn(lifecycleScope, SharingStarted.Lazily, null)
    }

    /**
     * Background scope for share and face selection work. Unlike the input view jobs it survives
     * view recreation, and it is cancelled only in onDestroy.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Last value passed to onEmojiSearchQueryChanged. It is used to detect when the search field
     * goes from empty to its first character.
     */
    private var prevSearchQuery: String? = null

    /**
     * These providers hand the lazy views to the LatinIME base, so a view is built only when the
     * base first asks for it.
     */
    private val mirrorGridViewProvider = LatinIME.MirrorGridViewProvider {
        mirrorGridView
    }

    private val mirrorKeyboardStickerListViewProvider = LatinIME.MirrorKeyboardStickerListViewProvider {
        mirrorKeyboardStickerListView
    }

    private val mirrorKeyboardStickerSearchListViewProvider = LatinIME.MirrorKeyboardStickerListViewProvider {
        mirrorKeyboardStickerSearchListView
    }

    /**
     * Holds one extra locale with DROP_OLDEST, so emit never suspends. If requests arrive faster
     * than the collector takes them, older pending locales are dropped and only the newest is
     * kept.
     */
    private val emojiFetchRequestMutableSharedFlow =
        MutableSharedFlow<Locale>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Parent job of every collector tied to the current input view. onCreateInputView cancels and
     * replaces it, and the toolbar, face selector and search scopes are made its children so they
     * stop with it.
     */
    private var createInputViewCoroutineContext: CompletableJob =
        SupervisorJob()

    /**
     * Receives the local broadcast registered in onCreate and only logs the toggle-to-emoji event.
     */
    private val broadcastReceiverEmojiToggle = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mira.logEventKeyboardToggleToEmoji()
        }
    }

    /**
     * Launched at construction but runs only once the lifecycle reaches CREATED. collectLatest
     * cancels a running emoji fetch when a newer locale arrives.
     */
    init {
        lifecycleScope.launchWhenCreated {
            emojiFetchRequestMutableSharedFlow.collectLatest(emojiFetchCollector())
        }
    }

    /**
     * Firebase is initialized first, then keyboard analytics. The receiver registered here is
     * removed in onDestroy.
     */
    override fun onCreate() {
        super.onCreate()

        // firebase
        firebaseAppInitializer.initialize()

        // Keyboard analytics
        serviceKeyboardAnalytics.onCreate()

        // Update sticker suggestions
        serviceStickerSuggestions.updateLocale(
            mRichImm.currentSubtypeLocale
        )

        // Register broadcast receiver
        localBroadcastManager.registerReceiver(
            broadcastReceiverEmojiToggle,
            IntentFilter("action_mirror_sticker_grid_displayed")
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the input view job also stops the toolbar, face selector and search children
        // made from it. The search job is cancelled separately as well, because
        // onEmojiSearchQueryCommited can replace it with a job that has no parent.
        createInputViewCoroutineContext.cancel()
        coroutineContextSearch.cancel()
        coroutineScope.cancel()

        // Keyboard analytics
        serviceKeyboardAnalytics.onDestroy()

        // Unregister broadcast receiver
        localBroadcastManager.unregisterReceiver(
            broadcastReceiverEmojiToggle
        )
    }

    /**
     * Runs each time an input view is created. It starts the config fetch and analytics setup,
     * resets the input view job and relaunches collectors, then builds the root view through super
     * and starts the suggestion sticker pipeline on the view's own lifecycle.
     */
    override fun onCreateInputView(): View {
        lifecycleScope.launch {
            try {
                // Fetch failures are swallowed, so a config error does not stop the view from
                // being created. Activation happens later, in onFinishInputView.
                serviceRemoteConfigFetcher.fetch()
            } catch (t: Throwable) {
            }
        }

        // Amplitude sdk
        amplitudeModule.initialize()

        // The when is a statement, so a store value without a branch leaves Mira's store
        // untouched.
        when (repositoryStore.getStore()) {
            Store.GOOGLE -> {
                mira.setStore(MiraStore.GOOGLE)
            }
            Store.HUAWEI -> {
                mira.setStore(MiraStore.HUAWEI)
            }
        }

        // Crashlytics, AppMetrica and Mira
        lifecycleScope.launch {
            // The device id is read in a coroutine, and the same id is then passed to AppMetrica,
            // Crashlytics and Mira.
            val userId = amplitudeModule.deviceId()

            AppMetrica.setUserProfileID(userId)

            serviceCrashlytics.setUserId(userId)

            mira.setAmplitudeDeviceId(userId)
        }

        // Analytics
        serviceRemoteConfigAnalytics.startup()

        // Reset coroutine context
        createInputViewCoroutineContext.cancel()
        // Reset before any collector below is launched, so the previous view's collectors stop and
        // the new ones attach to the fresh job.
        createInputViewCoroutineContext = SupervisorJob()

        // A grid built for an earlier view lost its collectors with the old job, so they are
        // relaunched here. A grid not yet built starts them itself in createMirrorGridView.
        if (isMirrorGridViewCreated) {
            launchMirrorGridViewFlows(mirrorGridView)
        }

        // Update sticker suggestions locale
        val currentSubtypeLocale = mRichImm.currentSubtypeLocale
        serviceStickerSuggestions.updateLocale(currentSubtypeLocale)

        // Publishing the locale here drives every locale-based flow. An equal locale is ignored by
        // the StateFlow.
        localeMutableStateFlow.value = currentSubtypeLocale

        // Snapshot used to set up the lists now. The hasPremiumStateFlow collector launched below
        // keeps them current afterwards.
        val isPaymentRequired = isPaymentRequired(
            repositoryBilling.hasPremium
        )

        mirrorKeyboardStickerListView.setIsPaymentRequired(isPaymentRequired)

        mirrorKeyboardStickerSearchListView.setIsPaymentRequired(isPaymentRequired)

        lifecycleScope.launch(createInputViewCoroutineContext) {
            repositoryBilling.hasPremiumStateFlow
                .collectLatest(hasPremiumCollector())
        }

        lifecycleScope.launch(createInputViewCoroutineContext) {
            getStickerNoResultsStateFlow().filterNotNull().collect(stickerNoResultCollector())
        }

        lifecycleScope.launch(createInputViewCoroutineContext) {
            // With the 300 ms debounce, typing c, ca and cat within 300 ms delivers only cat.
            // Because the StateFlow replays its current value, the new collector also receives the
            // latest query right after relaunch.
            stickerSearchQueryTextChangedMutableStateFlow.debounce(300L)
                .collect(searchQueryCollector())
        }

        // Update text in sticker suggestions
        serviceStickerSuggestions.updateText(
            getExtractedTextTrimmed()
        )

        // Emit initial locale
        lifecycleScope.launchWhenCreated {
            // Queues the current locale for the emoji fetch collector started in init.
            emojiFetchRequestMutableSharedFlow.emit(
                currentSubtypeLocale
            )
        }

        val rootContainerView = super.onCreateInputView()

        // Bound to the input view's own lifecycle owner rather than the service, and runs only
        // while that owner is resumed. mapLatest and collectLatest abandon work on a sticker list
        // as soon as a newer one arrives.
        inputViewLifecycleOwner.lifecycleScope.launchWhenResumed {
            serviceStickerSuggestions.getStickersFlow()
                .mapLatest(stickersMapper())
                .collectLatest(stickersCollector())
        }

        return rootContainerView
    }

    /**
     * True only when remote config enables keyboard monetization and the user lacks premium.
     * Enabled with no premium gives true, while premium or disabled monetization gives false.
     */
    fun isPaymentRequired(hasPremium: Boolean): Boolean {
        return repositoryRemoteConfig.isKeyboardMonetizationEnabled() && !hasPremium
    }

    private fun createMirrorGridView(): KeyboardInputView {
        // The listener receives both a weak reference to the service and the service itself.
        val imeWeakReference = WeakReference(this)

        val mirrorGridView = KeyboardInputView(contextThemeWrapper)

        mirrorGridView.apply {
            setListener(mirrorGridViewListener(imeWeakReference, this@MirrorIME, this@apply))
            setKeyboardActionListener(this@MirrorIME)

            // Initial premium state. hasPremiumViewCollector keeps it in step afterwards.
            setHasPremium(repositoryBilling.hasPremium)

            // Collectors start under whichever input view job is current at build time.
            launchMirrorGridViewFlows(this@apply)
        }

        // Set after the flows are launched, so onCreateInputView relaunches them for later views.
        isMirrorGridViewCreated = true

        return mirrorGridView
    }

    /**
     * Adds a stickers-with-toolbar panel to the grid and wires its flows in a scope that is a
     * child of the input view job, so the panel's work stops on the next onCreateInputView or
     * onDestroy.
     */
    fun showStickersWithToolbar(
        mirrorGridView: KeyboardInputView,
        query: String?,
        hashtag: Hashtag?,
        shouldDisplayMemoji: Boolean,
        shouldDisplayFriendmoji: Boolean,
        source: MiraKeyboardStickerSharedSource
    ) {
        val keyboardStickersWithToolbarView =
            mirrorGridView.addStickersWithToolbarView()

        val stickersWithToolbarScope =
            CoroutineScope(SupervisorJob(createInputViewCoroutineContext) + Dispatchers.Default)

        keyboardStickersWithToolbarView.setListener(
            stickersWithToolbarListener(
                stickersWithToolbarScope,
                mirrorGridView,
                keyboardStickersWithToolbarView,
                this@MirrorIME,
                shouldDisplayMemoji,
                shouldDisplayFriendmoji
            )
        )

        // Without a fixed hashtag, the list starts empty and is refilled from hashtagsTransform on
        // each locale. With a hashtag, it stays a single-item list.
        val preferenceChangedHashtags = if (hashtag == null) {
            MutableStateFlow(emptyList<Hashtag>()).apply {
                stickersWithToolbarScope.launch {
                    localeFlow.flatMapLatest(hashtagsTransform(query))
                        .collect(hashtagsCollector(this@apply))
                }
            }
        } else {
            MutableStateFlow(listOf(hashtag))
        }

        stickersWithToolbarScope.launch {
            preferenceChangedHashtags.mapLatest(hashtagsMapper(keyboardStickersWithToolbarView, query))
                .collectLatest(hashtagsViewCollector(keyboardStickersWithToolbarView))
        }

        // Sticker lists follow both the locale and the hashtag list through flatMapLatest, so a
        // locale change drops the previous hashtag search.
        stickersWithToolbarScope.launch {
            localeFlow.flatMapLatest(hashtagsSearchTransform(preferenceChangedHashtags))
                .collect(stickersWithToolbarCollector(keyboardStickersWithToolbarView))
        }

        // Queries of zero or one character hide the suggestion row. For example, null or a starts
        // no search, while ab launches one.
        if (query == null || query.length <= 1) {
            keyboardStickersWithToolbarView.setSuggestionVisibility(false)
        } else {
            stickersWithToolbarScope.launch {
                localeFlow.flatMapLatest(searchTransform(query))
                    .collect(searchStickersCollector(keyboardStickersWithToolbarView))
            }
        }

        stickersWithToolbarScope.launch {
            getStickerNoResultsStateFlow().filterNotNull().collect(noResultsCollector(keyboardStickersWithToolbarView))
        }

        keyboardStickersWithToolbarView.setSharedSource(
            source
        )
    }

    /**
     * Chooses the face slot from the sticker: friendmoji stickers open the Friend selector, and
     * every other sticker opens Myself.
     */
    private fun showFaceSelector(
        mirrorGridView: KeyboardInputView,
        touchPoint: Point,
        sticker: Sticker
    ) {
        showFaceSelector(
            mirrorGridView,
            touchPoint,
            if (sticker.emoji.isFriendmoji) {
                FaceActiveState.Friend
            } else {
                FaceActiveState.Myself
            }
        )
    }

    private fun showFaceSelector(
        mirrorGridView: KeyboardInputView,
        touchPoint: Point,
        faceActiveState: FaceActiveState
    ) {
        // A child of the input view job, so the selector's loading stops with the view.
        val scope = CoroutineScope(SupervisorJob(createInputViewCoroutineContext) + Dispatchers.Default)

        val keyboardFaceSelectorContainerView = mirrorGridView.addFaceSelector()

        // Waits for the first non-empty face list, so an empty list never reaches the view. The UI
        // update switches to Main because the scope runs on Default.
        scope.launch {
            // Wait for the first list of faces to choose from
            val faces = repositoryFace.getKeyboardFaceSelectorFacesSharedFlow(faceActiveState)
                .filter { faces -> faces.isNotEmpty() }
                .first()

            val currentFace = repositoryFace.getFaceWithActiveStateFlow(faceActiveState).first()

            withContext(Dispatchers.Main) {
                keyboardFaceSelectorContainerView.updateFaceSelector(faces, currentFace)
            }
        }

        // The touch point and listener are set immediately, before the asynchronous face loading
        // finishes.
        keyboardFaceSelectorContainerView.setTouchPoint(touchPoint)

        keyboardFaceSelectorContainerView.setListener(faceSelectorListener(scope, mirrorGridView, keyboardFaceSelectorContainerView, this@MirrorIME, faceActiveState))
    }

    /**
     * Runs on the long-lived background scope. A failed selection returns before logging, and
     * logging errors are swallowed, so neither failure reaches the caller.
     */
    fun selectActiveFace(face: Face, faceActiveState: FaceActiveState) {
        coroutineScope.launch {
            try {
                repositoryFace.selectFace(face, faceActiveState)
            } catch (t: Throwable) {
                return@launch
            }

            try {
                mira.logFaceSelected(face.id, faceActiveState == FaceActiveState.Myself, MiraFaceSelectedSource.KEYBOARD)
            } catch (t: Throwable) {
            }
        }
    }

    fun shareStickerFromKeyboard(
        sticker: Sticker,
        isRecent: Boolean,
        position: Int,
        inputConnection: InputConnection?,
        editorInfo: EditorInfo?,
        source: MiraKeyboardStickerSharedSource
    ) {
        // Without an editor or a package name, nothing is shared and no error is raised.
        val currentEditorInfo = editorInfo ?: return

        val packageName = currentEditorInfo.packageName ?: return

        val isPaymentRequired = isPaymentRequired(repositoryBilling.hasPremium)

        // When payment is required, paid stickers open the monetization onboarding deeplink
        // instead of sharing. Free stickers, or any sticker for a premium user, go to the share
        // service.
        if (isPaymentRequired && sticker.emoji.isPaid) {
            startActivity(IntentUtils.createOpenMonetizationOnboardingFromKeyboardDeeplink(deeplinkScheme))
        } else {
            // Sharing runs on the background scope, so it is not cancelled when the input view is
            // recreated. Failures are only logged.
            coroutineScope.launch {
                try {
                    serviceStickerShare.shareEmojiFromKeyboard(
                        this@MirrorIME,
                        sticker,
                        packageName,
                        currentEditorInfo,
                        inputConnection,
                        isRecent,
                        position,
                        source
                    )
                } catch (t: Throwable) {
                    Timber.e(t)
                }
            }
        }
    }

    /**
     * Every collector here uses the input view job, so cancelling that job in onCreateInputView or
     * onDestroy stops them all. The grid passed in is captured rather than re-read from the lazy
     * field.
     */
    private fun launchMirrorGridViewFlows(mirrorGridView: KeyboardInputView) {
        lifecycleScope.launch(createInputViewCoroutineContext) {
            repositorySticker.getMemojisRecentKeyboardFlow(localeFlow).collect(
                memojisRecentCollector(mirrorGridView)
            )
        }

        lifecycleScope.launch(createInputViewCoroutineContext) {
            repositorySticker.getMemojisFlow(localeFlow).collect(
                memojisCollector(mirrorGridView)
            )
        }

        // Friendmojis

        lifecycleScope.launch(createInputViewCoroutineContext) {
            repositorySticker.getFriendmojisRecentKeyboardFlow(localeFlow).collect(
                friendmojisRecentCollector(mirrorGridView)
            )
        }

        lifecycleScope.launch(createInputViewCoroutineContext) {
            repositorySticker.getFriendmojisKeyboardFlow(localeFlow).collect(
                friendmojisKeyboardCollector(mirrorGridView)
            )
        }

        lifecycleScope.launch(createInputViewCoroutineContext) {
            repositoryFace.getFriendFacesCountFlow().collect(
                friendFacesCountCollector(mirrorGridView)
            )
        }

        lifecycleScope.launch(createInputViewCoroutineContext) {
            localeFlow.flatMapLatest(memojisTransform()).collect(
                mirrorGridFlowCollector(mirrorGridView)
            )
        }

        lifecycleScope.launch(createInputViewCoroutineContext) {
            repositoryBilling.hasPremiumStateFlow.collect(
                hasPremiumViewCollector(mirrorGridView)
            )
        }
    }

    /**
     * Cancels the previous search before starting, so results from an older query cannot arrive
     * after a newer one. The new job is a child of the input view job.
     */
    fun createSuggestionsWithQueryObservable(query: String?) {
        coroutineContextSearch.cancel()
        coroutineContextSearch = SupervisorJob(createInputViewCoroutineContext)

        lifecycleScope.launch(coroutineContextSearch) {
            repositorySticker.getStickersForSearchQueryFlow(localeFlow, query)
                .collect(suggestionsWithQueryCollector())
        }
    }

    /**
     * Same replace-and-launch pattern as the query variant, for the search list shown without a
     * query.
     */
    fun createSuggestionsObservableWithoutQuery() {
        coroutineContextSearch.cancel()
        coroutineContextSearch = SupervisorJob(createInputViewCoroutineContext)

        lifecycleScope.launch(coroutineContextSearch) {
            repositorySticker.getStickersForKeyboardSearchFlow(localeFlow)
                .collect(suggestionsWithoutQueryCollector())
        }
    }

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(editorInfo, restarting)

        // A/B Test analytics
        serviceABTest.sendAnalytics()

        // Current package
        val packageName = editorInfo?.packageName

        // Keyboard analytics
        serviceKeyboardComplexAnalytics.setKeyboardSubtypeLocaleProperties()
        // packageName is null when there is no editor. In that case the open events below are
        // skipped, but the views still start.
        serviceKeyboardComplexAnalytics.setKeyboardSubtypeCurrentLocale()

        if (packageName != null) {
            // Send keyboard opened event to selected messanger
            mira.logEventKeyboardOpened(packageName)

            // Send keyboard first launch per day event
            serviceKeyboardComplexAnalytics.logEventKeyboardFirstLaunchPerDay(packageName)
        }

        // Set userId to Amplitude
        repositoryAmplitudeUserId.setUserId(profileStorage.profileId)

        // Send camera facing change if needed
        senderCameraFacingAnalytics.sendAnalytics()

        // Set WhatsApp installed to Mira
        mira.setWhatsAppInstalled(PackageUtils.isWhatsAppInstalled(this))

        // Set face style to Mira
        mira.setFaceStyle(profileStorage.faceStyle.mira)

        mirrorGridView.onStart(
            editorInfo,
            currentInputConnection,
            profileStorage.isAllowedMoveToMainScreen(),
            profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce,
            profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce
        )

        mirrorKeyboardStickerListView.onStartInputView(editorInfo, currentInputConnection)

        mirrorKeyboardStickerSearchListView.onStartInputView(editorInfo, currentInputConnection)

        if (restarting) {
            serviceStickerSuggestions.submitText()
        }

        // The sticker list is VISIBLE when the target package can receive images and GONE
        // otherwise.
        lifecycleScope.launch {
            KeyboardSwitcher.getInstance().setMirrorKeyboardStickerListViewVisibility(
                if (KeyboardInputView.isPackageCouldReceiveImage(this@MirrorIME, packageName)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )
        }
    }

    /**
     * The closed event's package is read from currentInputEditorInfo before super runs.
     * mirrorGridView is accessed directly, so it is built here if it did not exist yet.
     */
    override fun onFinishInputView(finishingInput: Boolean) {
        mirrorGridView.onFinish()

        val currentEditorInfo = currentInputEditorInfo

        if (currentEditorInfo != null) {
            val packageName = currentEditorInfo.packageName

            if (packageName != null) {
                // Send keyboard closed event to selected messanger
                mira.logEventKeyboardClosed(packageName)
            }
        }

        super.onFinishInputView(finishingInput)

        lifecycleScope.launch {
            try {
                // Activates the config fetched in onCreateInputView. Failures are ignored.
                serviceRemoteConfigFetcher.activate()
            } catch (t: Throwable) {
            }
        }
    }

    override fun getMirrorGridViewProvider() = mirrorGridViewProvider

    override fun getMirrorKeyboardStickerListViewProvider() = mirrorKeyboardStickerListViewProvider

    override fun getMirrorKeyboardStickerSearchListViewProvider() = mirrorKeyboardStickerSearchListViewProvider

    /**
     * If prevSearchQuery is null and the query is h, the search-field-active event is logged,
     * while going from h to he does not log it. A null query resets the text to empty and switches
     * the list's source to TOOLBAR.
     */
    override fun onEmojiSearchQueryChanged(query: String?) {
        if (query != null) {
            // Log search bar opened
            if (prevSearchQuery.isNullOrEmpty() && query.length == 1) {
                mira.logEventSearchFieldBecameActive()
            }

            // Emit search query
            stickerSearchQueryTextChangedMutableStateFlow.value = query

            mirrorKeyboardStickerSearchListView.setSharedSource(MiraKeyboardStickerSharedSource.SEARCH)
        } else {
            // Reset search query
            stickerSearchQueryTextChangedMutableStateFlow.value = String()

            mirrorKeyboardStickerSearchListView.setSharedSource(MiraKeyboardStickerSharedSource.TOOLBAR)
        }

        this.prevSearchQuery = query
    }

    /**
     * A commit opens the toolbar panel with both memoji and friendmoji enabled, then stops the
     * live search and empties the search list.
     */
    override fun onEmojiSearchQueryCommited(query: String) {
        super.onEmojiSearchQueryCommited(query)

        mira.logEventKeyboardShownStickersBySearchString(query)

        showStickersWithToolbar(
            mirrorGridView,
            query,
            null,
            true,
            true,
            MiraKeyboardStickerSharedSource.SEARCH_STRING
        )

        coroutineContextSearch.cancel()
        coroutineContextSearch = SupervisorJob()

        mirrorKeyboardStickerSearchListView.setStickers(
            emptyList()
        )
    }

    /**
     * Marks suggestion use in Mira before logging the event and forwarding it to keyboard
     * analytics.
     */
    override fun pickSuggestionManually(suggestedWords: SuggestedWords, suggestionInfo: SuggestedWords.SuggestedWordInfo) {
        super.pickSuggestionManually(suggestedWords, suggestionInfo)

        mira.setKeyboardTextSuggestionUsedOnce(true)

        mira.logEventKeyboardTextSuggestionUsed()

        serviceKeyboardAnalytics.pickSuggestionManually(suggestedWords, suggestionInfo)
    }

    /**
     * After each key event, the trimmed field text is sent again to sticker suggestions.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)

        serviceStickerSuggestions.updateText(
            getExtractedTextTrimmed()
        )

        serviceKeyboardAnalytics.onEvent(event)
    }

    override fun showSuggestionStrip(suggestedWords: SuggestedWords) {
        super.showSuggestionStrip(suggestedWords)

        serviceStickerSuggestions.updateText(
            getExtractedTextTrimmed()
        )

        mirrorKeyboardStickerListView.setSharedSource(MiraKeyboardStickerSharedSource.PREDICTION)
    }

    /**
     * Requests extracted text with flags 0. A missing connection or text becomes an empty string,
     * and surrounding whitespace is trimmed, so " hi " becomes hi.
     */
    private fun getExtractedTextTrimmed() =
        (currentInputConnection?.getExtractedText(
            ExtractedTextRequest(),
            0)?.text?.toString() ?: ""
        ).trim()

    /**
     * The new locale goes to localeMutableStateFlow, then to sticker suggestions, then into an
     * emoji fetch request, in that order.
     */
    override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype) {
        super.onCurrentInputMethodSubtypeChanged(subtype)

        // Get languageTag
        val languageTag = InputMethodSubtypeCompatUtils.getLanguageTag(subtype)

        // Send analytics
        mira.setKeyboardSubtypeCurrent(languageTag)
        mira.logEventKeyboardLocaleChanged(languageTag)

        // Update locale in the sticker suggestions
        val locale = InputMethodSubtypeCompatUtils.getLocaleObject(subtype)
        localeMutableStateFlow.value = locale
        serviceStickerSuggestions.updateLocale(locale)

        // Emit emoji fetch request
        lifecycleScope.launchWhenCreated {
            emojiFetchRequestMutableSharedFlow.emit(locale)
        }
    }

    /**
     * Reading through this accessor triggers the lazy stateIn, so the shared flow starts when it
     * is first collected.
     */
    private fun getStickerNoResultsStateFlow(): StateFlow<Sticker?> {
        return stickerNoResultsStateFlow
    }
}
