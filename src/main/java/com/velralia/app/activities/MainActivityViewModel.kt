/*
 * Backs the main activity by pushing device, permission and profile state into mira and other
 * analytics modules, and by turning launch intents and Branch referral data into navigation
 * events. Navigation goes through an unlimited channel that the activity reads from
 * eventsReceiveChannel. Remote config is fetched when the ViewModel is built and again on every
 * resume. onActivityCreate adds subscriptions and coroutines that onActivityDestroy clears, while
 * onCleared cancels the coroutine scope for good.
 */
package com.velralia.app.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.PermissionRequestsManager
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.sendCameraFacingAnalytics
import com.velralia.app.analytics.setKeyboardSubtypeCurrentLocale
import com.velralia.app.analytics.setKeyboardSubtypeLocaleProperties
import com.velralia.app.posthog.PostHogModule
import com.velralia.app.utils.KeyboardUtils
import com.velralia.app.utils.OneSignalUtils
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification002ShareFirstStickerWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification003WhatsAppStickerPackWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification004LookAtFriendmojiWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.ABTestService
import com.velralia.core.analytics.RemoteConfigAnalyticsService
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.extension.receiveChannel
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.yandex.metrica.YandexMetrica
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale

class MainActivityViewModel(private val context: ApplicationContext) : ViewModel(), KodeinAware {
    /**
     * Navigation commands for the activity; NavigateToInitialFragment with a null deeplink means a
     * plain start with no target.
     */
    interface Event {
        object ClearBackStack : Event
        data class NavigateToInitialFragment(val deeplink: Uri? = null) : Event
    }

    /**
     * Every `by instance()` property below is looked up in this container lazily, on its first
     * read.
     */
    override val kodein: Kodein by kodein(context)

    private val repositoryFace: FaceRepository by instance()

    private val mirrorNetworkService: MirrorNetworkService by instance()

    private val serviceABTest: ABTestService by instance()
    private val mira: Mira by instance()
    private val profileStorage: ProfileStorage by instance()
    private val notificationManager: NotificationManagerCompat by instance()

    private val disposeBagOnActivityDestroy = CompositeDisposable()

    private val permissionRequestsManager: PermissionRequestsManager by instance()

    private val repositoryEmojiSort: EmojiSortRepository by instance()

    private val firebasePerformance: FirebasePerformance by instance()
    private val firebaseRemoteConfig: FirebaseRemoteConfig by instance()
    private val serviceRemoteConfigAnalytics: RemoteConfigAnalyticsService by instance()
    private val firebaseCrashlytics: FirebaseCrashlytics by instance()

    private val postHogModule: PostHogModule by instance()
    private val amplitudeModule: AmplitudeModule by instance()

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope; IO keeps
     * the blocking work off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * With UNLIMITED capacity sendBlocking never waits, so the main-thread callbacks never block,
     * and events queue until the activity reads them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel.receiveChannel

    /**
     * Starts the first remote config fetch once per ViewModel, before any activity callback runs.
     */
    init {
        fetchAndActivateRemoteConfig()
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun onActivityCreate(intent: Intent, savedInstanceState: Bundle?) {
        // Clearing first stops a recreated activity from stacking a second set of subscriptions on
        // the previous ones.
        disposeBagOnActivityDestroy.clear()

        amplitudeModule.initialize()

        // The device id is read on the IO scope and then set as the user identity in
        // YandexMetrica, Crashlytics, mira and PostHog.
        coroutineScope.launch {
            val deviceId = amplitudeModule.deviceId()
            YandexMetrica.setUserProfileID(deviceId)
            firebaseCrashlytics.setUserId(deviceId)
            mira.setAmplitudeDeviceId(deviceId)
            postHogModule.setAmplitudeDeviceId(deviceId)
        }

        serviceRemoteConfigAnalytics.startup()

        mira.setHasUsedStickerConstructor(profileStorage.hasUsedStickerConstructor)
        mira.setIsPushNotificationsEnabled(notificationManager.areNotificationsEnabled())

        context.resources.displayMetrics.apply {
            mira.setDisplayMetrics(widthPixels, heightPixels, xdpi, ydpi, density, densityDpi)
        }

        mira.setCpuAbi(Build.CPU_ABI)

        // set keyboard subtype properties
        mira.setKeyboardSubtypeLocaleProperties(context)

        // set current keyboard subtype locale
        mira.setKeyboardSubtypeCurrentLocale(context)

        // faces count
        disposeBagOnActivityDestroy += repositoryFace.facesCountObservable.subscribe(
            mira::setFriendmojisCount,
            {}
        )

        // face id
        disposeBagOnActivityDestroy += repositoryFace.faceMyselfObservable
            .map(MainActivityViewModelFaceIdMapper)
            .subscribe(
                mira::setFaceId,
                {}
            )

        mira.logEventAppStarted()

        // Activity's state already existed when its destroyed by the system
        if (savedInstanceState != null) return

        // Only MAIN and VIEW lead to navigation, and any other action sends nothing; a VIEW that
        // handleViewAction declines falls back to the initial fragment with no deeplink.
        when (intent.action) {
            Intent.ACTION_MAIN -> {
                eventsChannel.sendBlocking(Event.NavigateToInitialFragment())
            }
            Intent.ACTION_VIEW -> {
                if (!handleViewAction(intent)) eventsChannel.sendBlocking(Event.NavigateToInitialFragment())
            }
        }

        // Reached only on a fresh start, because the early return above also skips this call, and
        // it uses the default locale at that moment.
        repositoryEmojiSort.startObservingFromApplication(Locale.getDefault())
    }

    /**
     * Intents without an action are ignored; any other intent clears the back stack first, even if
     * it then causes no navigation.
     */
    fun onActivityNewIntent(intent: Intent) {
        val action = intent.action ?: return

        eventsChannel.sendBlocking(Event.ClearBackStack)

        when (action) {
            Intent.ACTION_VIEW -> {
                if (!handleViewAction(intent)) eventsChannel.sendBlocking(Event.NavigateToInitialFragment())
            }
        }
    }

    /**
     * Only canonical identifiers that start with "share_face/" lead to navigation. optString
     * returns an empty string for a missing key, and Uri.encode escapes each value, so a face id
     * of "a b" becomes "a%20b" in the query.
     */
    fun processBranchReferringParams(referringParams: JSONObject) {
        val canonicalIdentifier = referringParams.optString("\$canonical_identifier")

        if (canonicalIdentifier.startsWith("share_face/")) {
            val imageUrl = referringParams.optString("\$og_image_url")
            val deeplink =
                "https://host.example/app-oblik/faces/add?face_id=${Uri.encode(referringParams.optString("share_face_id"))}&image_url=${Uri.encode(imageUrl)}".toUri()

            eventsChannel.sendBlocking(Event.NavigateToInitialFragment(deeplink))
        }
    }

    /**
     * The completion listener runs on success and on failure alike, so the trace is always stopped
     * and the A/B analytics are sent again after each fetch.
     */
    private fun fetchAndActivateRemoteConfig() {
        val trace = firebasePerformance.newTrace("FirebaseRemoteConfig::fetchAndActivate")
        trace.start()
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener {
                trace.stop()
                serviceABTest.sendAnalytics()
            }
    }

    /**
     * Runs on every return to the foreground, refreshing the properties that can change while the
     * app is in the background, such as permissions, keyboard state and whether WhatsApp is
     * installed.
     */
    fun onActivityResume() {
        fetchAndActivateRemoteConfig()

        checkStickerShareLastDate()

        // set first launch date if needed
        profileStorage.setFirstLaunchDate()

        mira.setAccessToContactsAllowed(permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS))
        mira.logEventAppEnterForeground()

        mira.setKeyboardInstalled(KeyboardUtils.isKeyboardEnabled(context))

        mira.setCameraEnabled(permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA))

        // set keyboard subtype's locale properties
        mira.setKeyboardSubtypeLocaleProperties(context)

        amplitudeModule.setUserId(profileStorage.profileId)

        mira.setWhatsAppInstalled(PackageUtils.isWhatsAppInstalled(context))

        OneSignalUtils.sendCompatibilityTags(context, repositoryFace, mira)

        // send analytics
        mira.sendCameraFacingAnalytics()

        // The fetch runs only when the profile has emojis and a session token. runCatching
        // swallows any failure, and because the job runs in coroutineScope, onActivityDestroy
        // cancels it if it is still running.
        if (profileStorage.hasEmojis && profileStorage.hasSessionToken()) {
            coroutineScope.launch {
                runCatching {
                    val remoteDataFetcher: RemoteDataFetcher = kodein.direct.instance()
                    remoteDataFetcher.fetchWithDefaultLocaleCoroutine(
                        context,
                        false,
                        profileStorage.faceStyle,
                        null
                    )
                }
            }
        }

        // Called here and also when the remote config fetch completes, so one resume can send
        // these analytics twice.
        serviceABTest.sendAnalytics()

        // handle local notifications
        if (DevelopmentUtils.isDevelopmentDebugBuild) {
            // In debug builds all four onboarding notifications are shown on every resume.
            OnboardingLocalNotification001LookAtStickersWorker.displayNotification(context)
            OnboardingLocalNotification002ShareFirstStickerWorker.displayNotification(context)
            OnboardingLocalNotification003WhatsAppStickerPackWorker.displayNotification(context)
            OnboardingLocalNotification004LookAtFriendmojiWorker.displayNotification(context)
        }
    }

    fun onActivityPause() {
        mira.logEventAppResignActive()
    }

    /**
     * cancelChildren keeps the scope usable when a new activity is created with this same
     * ViewModel; only onCleared cancels the scope itself.
     */
    fun onActivityDestroy() {
        disposeBagOnActivityDestroy.clear()

        coroutineScope.coroutineContext.cancelChildren()
    }

    /**
     * Returns true only after it has sent the navigation event itself. It returns false when the
     * intent has no data URI or the profile may not reach the main screen yet, and the caller then
     * handles the fallback.
     */
    private fun handleViewAction(intent: Intent): Boolean {
        val data = intent.data ?: return false

        if (profileStorage.isAllowedMoveToMainScreen()) {
            intent.getStringExtra("notification_id")?.let { notificationId ->
                mira.logEventLocalPushOpened(notificationId)
            }

            eventsChannel.sendBlocking(Event.NavigateToInitialFragment(data))

            return true
        }

        return false
    }

    /**
     * Resets the gamification share count once at least 24 whole hours have passed since the last
     * share. HOURS.between truncates, so 23h59m gives 23 and no reset, while exactly 24h gives 24
     * and resets; a last date in the future gives a negative count and no reset.
     */
    private fun checkStickerShareLastDate() {
        val sharedLast = profileStorage.stickersSharedLastDateForGamification
        if (sharedLast != null) {
            val hours = ChronoUnit.HOURS.between(sharedLast, ZonedDateTime.now()).toInt()

            if (hours >= 24) {
                profileStorage.stickersSharedLastDateForGamification = null
                profileStorage.stickersSharedNumberForGamification = 0
            }
        }
    }
}
