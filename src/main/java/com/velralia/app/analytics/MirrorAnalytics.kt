/*
 * Acts as the app's single analytics entry point: a process-wide object that sends each call down
 * one of three paths. Typed events and user properties go to every element of sources, raw event
 * maps go to every provider in providers, and main-screen sticker taps and shares go to the
 * container's Mira. Its dependencies come lazily from the application's Kodein container, so
 * onApplicationCreated must run before anything touches kodein, providers, mira or the
 * preferences. Device and keyboard facts are gathered on coroutineScope, and a per-host
 * SharedPreferences record limits the keyboard launch event to one a day.
 */
package com.velralia.app.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.hardware.Camera
import android.os.Build
import android.util.DisplayMetrics

import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.crashlytics.android.answers.Answers
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.velralia.app.utils.CameraFacingAnalyticsUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeMirrorAnalyticsSource
import com.velralia.core.analytics.MirrorAnalyticsExportStickerpackSource
import com.velralia.core.analytics.MirrorAnalyticsGooglePlayServicesStatus
import com.velralia.core.analytics.MirrorAnalyticsSource
import com.velralia.core.analytics.MirrorAnalyticsStickerEditorSource
import com.velralia.core.analytics.MirrorAnalyticsStickerEditorType
import com.velralia.core.analytics.providers.AmplitudeAnalyticsProvider
import com.velralia.core.analytics.providers.AnalyticsProvider
import com.velralia.core.analytics.providers.FabricAnalyticsProvider
import com.velralia.core.analytics.providers.FirebaseAnalyticsProvider
import com.velralia.core.camera.CameraMaskScaleMethod
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.mira
import com.velralia.core.network.GenerateSource
import com.velralia.core.utils.PackageUtils
import com.velralia.core.utils.inputMethodManager
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerShareType
import com.velralia.mira.MiraStickerSource
import com.velralia.mira.MiraSubscriptionStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONException
import org.kodein.di.DKodein
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Extending AnalyticsProvider lets this object be passed wherever a provider is expected, while
 * its own sendEvent and sendUserProperties only relay to the inner providers. Being an object, all
 * state below is shared by every caller in the process.
 */
object MirrorAnalytics : AnalyticsProvider(), MirrorAnalyticsSource, KodeinAware {

    /**
     * Resolved on first access by casting applicationContext to KodeinAware. Before
     * onApplicationCreated this fails because the lateinit field is unset, and an application
     * class that is not KodeinAware makes the cast throw ClassCastException.
     */
    override val kodein: Kodein by lazy {
        createKodein()
    }

    /**
     * The direct view of the same container, used for synchronous instance() lookups by type in
     * createProviders and createMira. It has the same first-access precondition as kodein.
     */
    internal val kodeinDirect: DKodein by lazy {
        kodein.direct
    }

    /**
     * Built eagerly with the object and holding one source, so every set… and logEvent… override
     * that loops over it reaches exactly that source. Adding a source here makes each of those
     * calls reach it too, in array order.
     */
    private val sources: Array<AmplitudeMirrorAnalyticsSource> = arrayOf(
        AmplitudeMirrorAnalyticsSource()
    )

    /**
     * Created on the first sendEvent or sendUserProperties call rather than at object creation, so
     * the container lookups happen only after onApplicationCreated has stored the context.
     */
    private val providers: List<AnalyticsProvider> by lazy {
        createProviders()
    }

    /**
     * Internal so the rest of the module reaches the same instance; in this object only the two
     * main-screen sticker methods use it.
     */
    internal val mira: Mira by lazy {
        createMira()
    }

    /**
     * Lazy for the same reason as providers: it needs applicationContext, which exists only after
     * onApplicationCreated.
     */
    private val sharedPreferencesKeyboardFirstLaunchedPerDay: SharedPreferences by lazy {
        createSharedPreferencesKeyboardFirstLaunchedPerDay()
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later
     * setKeyboardSubtype… and sendCompatibilityAnalytics calls still start. Dispatchers.IO keeps
     * input-method and package queries off the caller's thread. The scope is private and nothing
     * here cancels it, so its jobs run for the life of the process.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Must run before any member that reaches the container or the preferences. Each call
     * registers a fresh receiver that is never unregistered, so calling it twice makes each grid
     * broadcast log the toggle event twice.
     */
    fun onApplicationCreated(context: Context) {
        // Storing the application context rather than the caller's context keeps this process-long
        // object from holding an Activity.
        applicationContext = context.applicationContext
        // Only broadcasts sent through LocalBroadcastManager with this exact action string reach
        // the receiver; a system-wide broadcast with the same action does not.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            StickerGridDisplayedReceiver(),
            IntentFilter("action_mirror_sticker_grid_displayed")
        )
    }

    /**
     * Delivers to providers in list order with no catching. An exception from one provider
     * therefore stops delivery to the ones after it and propagates to the caller.
     */
    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        providers.forEach { provider ->
            provider.sendEvent(eventType, eventProperties)
        }
    }

    /**
     * Uses the same order and failure behaviour as sendEvent, applied to user properties.
     */
    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        providers.forEach { provider ->
            provider.sendUserProperties(userProperties)
        }
    }

    /**
     * Like the other overrides that loop over sources, this keeps no state of its own; how the
     * value is stored or sent is up to each source.
     */
    override fun setAtLeastOneDislikeSet(isSet: Boolean) {
        sources.forEach { it.setAtLeastOneDislikeSet(isSet) }
    }

    override fun setAtLeastOneLikeSet(isSet: Boolean) {
        sources.forEach { it.setAtLeastOneLikeSet(isSet) }
    }

    override fun setAtLeastOneShareDone(isDone: Boolean) {
        sources.forEach { it.setAtLeastOneShareDone(isDone) }
    }

    override fun setAtLeastOneAppShare(isDone: Boolean) {
        sources.forEach { it.setAtLeastOneAppShare(isDone) }
    }

    override fun setCameraEnabled(isEnabled: Boolean) {
        sources.forEach { it.setCameraEnabled(isEnabled) }
    }

    override fun setCameraExistsBack(isExists: Boolean) {
        sources.forEach { it.setCameraExistsBack(isExists) }
    }

    override fun setCameraExistsFront(isExists: Boolean) {
        sources.forEach { it.setCameraExistsFront(isExists) }
    }

    override fun setCpuAbi(cpuAbi: String?) {
        sources.forEach { it.setCpuAbi(cpuAbi) }
    }

    override fun setDisplayMetrics(displayMetrics: DisplayMetrics) {
        sources.forEach { it.setDisplayMetrics(displayMetrics) }
    }

    override fun setFaceId(faceId: String?) {
        sources.forEach { it.setFaceId(faceId) }
    }

    override fun setIsPushNotificationsEnabled(isEnabled: Boolean) {
        sources.forEach { it.setIsPushNotificationsEnabled(isEnabled) }
    }

    override fun setKeyboardInstalled(isInstalled: Boolean) {
        sources.forEach { it.setKeyboardInstalled(isInstalled) }
    }

    override fun setProfileId(profileId: String?) {
        sources.forEach { it.setProfileId(profileId) }
    }

    /**
     * cameraFacing is passed through unchanged alongside the parameters, which may be null;
     * handling the null case is left to the source.
     */
    override fun setCameraParameters(
        cameraFacing: Int,
        cameraParameters: Camera.Parameters?
    ) {
        sources.forEach {
            it.setCameraParameters(cameraFacing, cameraParameters)
        }
    }

    override fun setCameraMaskScaleFactor(cameraFacing: Int, scaleFactor: Double) {
        sources.forEach {
            it.setCameraMaskScaleFactor(cameraFacing, scaleFactor)
        }
    }

    override fun setCameraMaskScaleMethod(cameraFacing: Int, method: CameraMaskScaleMethod) {
        sources.forEach {
            it.setCameraMaskScaleMethod(cameraFacing, method)
        }
    }

    override fun setCameraInfo(cameraInfo: Camera.CameraInfo) {
        sources.forEach {
            it.setCameraInfo(cameraInfo)
        }
    }

    override fun setKeyboardTextSuggestionUsedOnce(value: Boolean) {
        sources.forEach {
            it.setKeyboardTextSuggestionUsedOnce(value)
        }
    }

    override fun setKeyboardSubtypeCurrent(locale: String) {
        sources.forEach {
            it.setKeyboardSubtypeCurrent(locale)
        }
    }

    override fun setKeyboardSubtypeLocales(locales: List<String>) {
        sources.forEach {
            it.setKeyboardSubtypeLocales(locales)
        }
    }

    /**
     * The count travels as its own call. updateKeyboardSubtypeLocaleProperties derives it from the
     * same list it passes to setKeyboardSubtypeLocales, so the two agree when set that way.
     */
    override fun setKeyboardSubtypeLocalesCount(count: Int) {
        sources.forEach {
            it.setKeyboardSubtypeLocalesCount(count)
        }
    }

    override fun setFriendmojisCount(friendmojisCount: Int) {
        sources.forEach {
            it.setFriendmojisCount(friendmojisCount)
        }
    }

    override fun setGooglePlayServicesStatus(status: MirrorAnalyticsGooglePlayServicesStatus) {
        sources.forEach {
            it.setGooglePlayServicesStatus(status)
        }
    }

    override fun setAtLeastOneStoryShared(isStoryShared: Boolean) {
        sources.forEach {
            it.setAtLeastOneStoryShared(isStoryShared)
        }
    }

    override fun setWhatsAppInstalled(value: Boolean) {
        sources.forEach {
            it.setWhatsAppInstalled(value)
        }
    }

    /**
     * Unlike the set… overrides above, the session id bypasses sources and goes through
     * sendUserProperty under the key session_id. A null id is handed on as the value.
     */
    fun setSessionId(sessionId: String?) {
        sendUserProperty("session_id", sessionId)
    }

    override fun setBannersAboveStickersTestingType(testType: String) {
        sources.forEach { it.setBannersAboveStickersTestingType(testType) }
    }

    override fun setWatermarkTestingType(testType: String) {
        sources.forEach { it.setWatermarkTestingType(testType) }
    }

    override fun setABTestBigEyed(testType: String) {
        sources.forEach { it.setABTestBigEyed(testType) }
    }

    override fun setShowShareDialogBeforeStickersTestingType(testType: String) {
        sources.forEach { it.setShowShareDialogBeforeStickersTestingType(testType) }
    }

    /**
     * These A/B group setters also skip sources and write one user property each. The key strings
     * are the property names sent, so changing one changes what the property is called.
     */
    fun setABTestGroupGridExpandedCategories(group: String) {
        sendUserProperty("test_grid_expanded_categories_group", group)
    }

    fun setABTestGroupForNewGridSortingTest(group: String) {
        sendUserProperty("test_new_grid_sorting", group)
    }

    fun setABTestGifSets(group: String) {
        sendUserProperty("test_gif_set", group)
    }

    fun setABTestGroupShareCounter(group: String) {
        sendUserProperty("test_share_counter", group)
    }

    fun setABTestShowConstructorAfterCamera(group: String) {
        sendUserProperty("test_show_constructor_after_camera", group)
    }

    fun setABTestDefaultFriend(group: String) {
        sendUserProperty("test_default_friend", group)
    }

    fun setABTestShouldDisplayConstructorWithStickers(group: String) {
        sendUserProperty("test_should_display_constructor_with_stickers", group)
    }

    /**
     * Returns at once. The lookup runs on the IO scope, so the locale properties arrive later, and
     * any exception surfaces inside the coroutine rather than at this call.
     */
    fun setKeyboardSubtypeLocaleProperties(context: Context) {
        coroutineScope.launch {
            updateKeyboardSubtypeLocaleProperties(context)
        }
    }

    /**
     * Uses the same asynchronous pattern as setKeyboardSubtypeLocaleProperties, for the single
     * current locale.
     */
    fun setKeyboardSubtypeCurrentLocale(context: Context) {
        coroutineScope.launch {
            updateKeyboardSubtypeCurrentLocale(context)
        }
    }

    override fun logEventAppStarted() {
        sources.forEach { it.logEventAppStarted() }
    }

    override fun logEventMainScreenCreated(isFirstTime: Boolean) {
        sources.forEach { it.logEventMainScreenCreated(isFirstTime) }
    }

    override fun logEventLoginScreenOpened() {
        sources.forEach { it.logEventLoginScreenOpened() }
    }

    override fun logEventCameraShowLogin() {
        sources.forEach { it.logEventCameraShowLogin() }
    }

    override fun logEventCameraShowConfigurator(isFriendmoji: Boolean) {
        sources.forEach { it.logEventCameraShowConfigurator(isFriendmoji) }
    }

    override fun logEventCameraGalleryOpened(isFriendmoji: Boolean) {
        sources.forEach { it.logEventCameraGalleryOpened(isFriendmoji) }
    }

    @Throws(JSONException::class)
    override fun logEventEmojiGenerationResult(
        source: GenerateSource,
        isFriendmoji: Boolean,
        isSuccess: Boolean,
        executionTime: Long?,
        errorMessage: String?
    ) {
        sources.forEach { it.logEventEmojiGenerationResult(source, isFriendmoji, isSuccess, executionTime, errorMessage) }
    }

    override fun logEventMainScreenOpened(isFirstTime: Boolean) {
        sources.forEach { it.logEventMainScreenOpened(isFirstTime) }
    }

    /**
     * Sent through mira rather than sources. Emotion, the friendmoji flag, language and the paid
     * flag are read from the sticker's emoji, and the face style is converted with its mira
     * extension.
     */
    fun logEventMainScreenTapped(
        localizedSticker: Sticker,
        position: Int,
        isRecent: Boolean,
        source: MiraStickerSource,
        style: FaceStyle,
        whatsappPackName: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?,
        subscriptionStatus: MiraSubscriptionStatus
    ) {
        val emoji = localizedSticker.emoji
        // Three cases are checked in order. No categorySource but a categoryId sends categoryId;
        // no categorySource and no categoryId sends whatsappPackName instead; any non-null
        // categorySource sends that and leaves categoryId out. For example, categorySource = null
        // with categoryId = "c1" takes this first branch, so whatsappPackName is not included.
        if (categorySource == null && categoryId != null) {
            mira.logEventMainStickerTapped(
                emotion = emoji.emotion,
                isFriendmoji = emoji.isFriendmoji,
                position = position,
                language = emoji.language,
                isPaid = emoji.isPaid,
                style = style.mira,
                categoryId = categoryId,
                source = source,
                subscriptionStatus = subscriptionStatus
            )
        } else if (categorySource == null) {
            // Reached only when both category arguments are null, so this is the one call that
            // carries whatsappPackName, which may itself be null.
            mira.logEventMainStickerTapped(
                emotion = emoji.emotion,
                isFriendmoji = emoji.isFriendmoji,
                position = position,
                language = emoji.language,
                isPaid = emoji.isPaid,
                style = style.mira,
                source = source,
                whatsappPackName = whatsappPackName,
                subscriptionStatus = subscriptionStatus
            )
        } else {
            // categorySource wins over categoryId here: a call with both set reports the source
            // only.
            mira.logEventMainStickerTapped(
                emotion = emoji.emotion,
                isFriendmoji = emoji.isFriendmoji,
                position = position,
                language = emoji.language,
                isPaid = emoji.isPaid,
                style = style.mira,
                categorySource = categorySource,
                source = source,
                subscriptionStatus = subscriptionStatus
            )
        }
    }

    override fun logEventMainScreenLongtapped(
        emotion: String,
        isFriendmoji: Boolean,
        position: Int,
        language: String?,
        isRecent: Boolean,
        sticker: Sticker
    ) {
        sources.forEach { it.logEventMainScreenLongtapped(emotion, isFriendmoji, position, language, isRecent, sticker) }
    }

    override fun logEventMainScreenAddFriendmoji() {
        sources.forEach { it.logEventMainScreenAddFriendmoji() }
    }

    override fun logEventMainScreenOpenProfile() {
        sources.forEach { it.logEventMainScreenOpenProfile() }
    }

    override fun logEventMainScreenFriendmojiBannerTapped() {
        sources.forEach { it.logEventMainScreenFriendmojiBannerTapped() }
    }

    override fun logEventMainScreenKeyboardBannerTapped() {
        sources.forEach { it.logEventMainScreenKeyboardBannerTapped() }
    }

    /**
     * Follows the same three-way choice as logEventMainScreenTapped. Here, though, the from
     * argument is passed as source only in the middle branch, alongside whatsappPackName.
     */
    fun logEventMainScreenStickerShared(
        from: MiraStickerSource,
        host: String,
        hostPosition: Int,
        position: Int,
        section: Int,
        localizedSticker: Sticker,
        shareType: MiraStickerShareType,
        style: FaceStyle,
        whatsappPackName: String?,
        categorySource: MiraCategorySource?,
        categoryId: String?
    ) {
        val emoji = localizedSticker.emoji
        // For example, categorySource = null with categoryId = "c2" logs the share under that
        // category id with no source. The same call with categoryId = null falls to the next
        // branch and reports from and whatsappPackName.
        if (categorySource == null && categoryId != null) {
            mira.logEventMainStickerShared(
                host = host,
                hostPosition = hostPosition,
                isFriendmoji = emoji.isFriendmoji,
                emotion = emoji.emotion,
                position = position,
                language = emoji.language,
                isPaid = emoji.isPaid,
                style = style.mira,
                categoryId = categoryId,
                shareType = shareType
            )
        } else if (categorySource == null) {
            mira.logEventMainStickerShared(
                host = host,
                hostPosition = hostPosition,
                isFriendmoji = emoji.isFriendmoji,
                emotion = emoji.emotion,
                position = position,
                language = emoji.language,
                isPaid = emoji.isPaid,
                style = style.mira,
                source = from,
                shareType = shareType,
                whatsappPackName = whatsappPackName
            )
        } else {
            // A non-null categorySource replaces both categoryId and from in the logged event.
            mira.logEventMainStickerShared(
                host = host,
                hostPosition = hostPosition,
                isFriendmoji = emoji.isFriendmoji,
                emotion = emoji.emotion,
                position = position,
                language = emoji.language,
                isPaid = emoji.isPaid,
                style = style.mira,
                categorySource = categorySource,
                shareType = shareType
            )
        }
    }

    override fun logEventProfileScreenOpened() {
        sources.forEach { it.logEventProfileScreenOpened() }
    }

    override fun logEventProfileUpdateMemoji() {
        sources.forEach { it.logEventProfileUpdateMemoji() }
    }

    /**
     * Goes straight to the providers as an event with no properties, bypassing sources.
     */
    fun logEventProfileLogout() {
        sendEvent("profile_logout")
    }

    override fun logEventProfileInstallKeyboard() {
        sources.forEach { it.logEventProfileInstallKeyboard() }
    }

    override fun logEventProfileShareApp() {
        sources.forEach { it.logEventProfileShareApp() }
    }

    override fun logEventProfileAppReview() {
        sources.forEach { it.logEventProfileAppReview() }
    }

    override fun logEventOnboardingKeyboardHowScreenOpened() {
        sources.forEach { it.logEventOnboardingKeyboardHowScreenOpened() }
    }

    override fun logEventOnboardingKeyboardSystemSettingsOpened() {
        sources.forEach { it.logEventOnboardingKeyboardSystemSettingsOpened() }
    }

    override fun logEventOnboardingKeyboardSwitchPressed() {
        sources.forEach { it.logEventOnboardingKeyboardSwitchPressed() }
    }

    override fun logEventOnboardingKeyboardTickPressed() {
        sources.forEach { it.logEventOnboardingKeyboardTickPressed() }
    }

    override fun logEventOnboardingFriendmojiScreenOpened() {
        sources.forEach { it.logEventOnboardingFriendmojiScreenOpened() }
    }

    override fun logEventOnboardingFriendmojiShowCamera() {
        sources.forEach { it.logEventOnboardingFriendmojiShowCamera() }
    }

    // Sends the event at most once per calendar day for each host
    @Synchronized
    fun logEventKeyboardFirstLaunchPerDay(host: String) {
        // Keys are suffixed with the raw host, so each host has its own three entries. For
        // example, host "com.example.chat" reads has_host_record_com.example.chat, and likewise
        // for the other two keys.
        val hasHostRecordKey = "has_host_record_$host"
        val zonedDateTimeEpochKey = "zoned_date_time_epoch_$host"
        val zonedDateTimeZoneIdKey = "zoned_date_time_zone_id_$host"

        // The flag, not the stored time, decides whether a record exists; a host seen for the
        // first time reads false and takes the branch below. @Synchronized on the method makes
        // this read, the comparison and the write one step per call, so two threads logging the
        // same host together cannot both see an old record and both send.
        val hasHostRecord = sharedPreferencesKeyboardFirstLaunchedPerDay.getBoolean(hasHostRecordKey, false)

        // Taken once, so the stored time and the day comparison both use the same moment in the
        // device's current zone.
        val zonedDateTime = ZonedDateTime.now()

        // On the first sighting of a host, the flag, epoch second and zone id are stored together
        // in one apply, and the event is sent without any day comparison.
        if (!hasHostRecord) {
            sharedPreferencesKeyboardFirstLaunchedPerDay.edit()
                .putBoolean(hasHostRecordKey, true)
                .putLong(zonedDateTimeEpochKey, zonedDateTime.toInstant().epochSecond)
                .putString(zonedDateTimeZoneIdKey, zonedDateTime.zone.id)
                .apply()

            sendEvent(
                "keyboard_first_launch_per_day", mapOf(
                    "host" to host
                )
            )
            // Returning here ends the first-sighting path. Without it, the code below would reread
            // the record just written, find zero days and do nothing more.
            return
        }

        // Rebuilds the last sending moment in the zone it was recorded in. If the epoch entry is
        // missing it reads 0, the 1970 epoch, which makes the day gap large and lets the event go
        // out. A missing zone id falls back to the system default.
        val zonedDateTimeOld = ZonedDateTime.ofInstant(
            Instant.ofEpochSecond(sharedPreferencesKeyboardFirstLaunchedPerDay.getLong(zonedDateTimeEpochKey, 0)),
            ZoneId.of(sharedPreferencesKeyboardFirstLaunchedPerDay.getString(zonedDateTimeZoneIdKey, ZoneId.systemDefault().id))
        )

        // Both ends are cut to midnight first, so the count is of calendar-day boundaries crossed,
        // not of 24-hour spans. A record from 23:50 and a call at 00:10 the next day in the same
        // zone give 1, while 08:00 and 21:00 on one day give 0.
        val daysBetween = ChronoUnit.DAYS.between(
            zonedDateTimeOld.truncatedTo(ChronoUnit.DAYS),
            zonedDateTime.truncatedTo(ChronoUnit.DAYS)
        )

        // Only a gap of at least one day sends. A zero gap, or a negative one after the device
        // clock moves back, leaves the record untouched and sends nothing.
        if (daysBetween >= 1) {
            // Overwrites the record with the current moment and zone, so the next send for this
            // host needs another day boundary after this call.
            sharedPreferencesKeyboardFirstLaunchedPerDay.edit()
                .putBoolean(hasHostRecordKey, true)
                .putLong(zonedDateTimeEpochKey, zonedDateTime.toInstant().epochSecond)
                .putString(zonedDateTimeZoneIdKey, zonedDateTime.zone.id)
                .apply()

            sendEvent(
                "keyboard_first_launch_per_day", mapOf(
                    "host" to host
                )
            )
        }
    }

    override fun logEventKeyboardStickerTapped(
        stickerId: String,
        isFriendmoji: Boolean,
        emotion: String,
        host: String,
        position: Int,
        from: MiraKeyboardStickerSharedSource,
        language: String?,
        isRecent: Boolean,
        sticker: Sticker
    ) { }

    override fun logEventKeyboardStickerLongtapped(
        stickerId: String,
        isFriendmoji: Boolean,
        emotion: String,
        host: String,
        position: Int,
        from: MiraKeyboardStickerSharedSource,
        language: String?,
        isRecent: Boolean
    ) {
        sources.forEach { it.logEventKeyboardStickerLongtapped(stickerId, isFriendmoji, emotion, host, position, from, language, isRecent) }
    }

    override fun logEventKeyboardLocaleChanged(locale: String) {
        sources.forEach { it.logEventKeyboardLocaleChanged(locale) }
    }

    override fun logEventKeyboardToggleToEmoji() {
        sources.forEach { it.logEventKeyboardToggleToEmoji() }
    }

    override fun logEventShareAppDialogShare(host: String) {
        sources.forEach { it.logEventShareAppDialogShare(host) }
    }

    override fun logEventSearchShownStickersByKeyword(keyword: String) {
        sources.forEach { it.logEventSearchShownStickersByKeyword(keyword) }
    }

    override fun logEventSearchShownStickersBySearchString(searchString: String) {
        sources.forEach { it.logEventSearchShownStickersBySearchString(searchString) }
    }

    override fun logEventKeyboardShownStickersByKeyword(keyword: String) {
        sources.forEach { it.logEventKeyboardShownStickersByKeyword(keyword) }
    }

    override fun logEventKeyboardShownStickersBySearchString(searchString: String) {
        sources.forEach { it.logEventKeyboardShownStickersBySearchString(searchString) }
    }

    override fun logEventSearchFieldBecameActive() {
        sources.forEach { it.logEventSearchFieldBecameActive() }
    }

    override fun logEventKeyboardTextSuggestionUsed() { }

    override fun logEventKeyboardSearchFieldBecameActive() {
        sources.forEach { it.logEventKeyboardSearchFieldBecameActive() }
    }

    /**
     * Defaults the context to FaceAddedContext.CAMERA, so callers that do not say where the face
     * came from are reported as camera.
     */
    fun logEventFaceAdded(isMemoji: Boolean, source: String) {
        logEventFaceAdded(isMemoji, source, FaceAddedContext.CAMERA)
    }

    /**
     * Sent straight to providers as face_added, with the enum's value string rather than the enum
     * itself as the context property.
     */
    fun logEventFaceAdded(isMemoji: Boolean, source: String, context: FaceAddedContext) {
        sendEvent(
            "face_added", mapOf(
                "is_memoji" to isMemoji,
                "source" to source,
                "context" to context.value
            )
        )
    }

    override fun logEventPushOpened(notificationId: String) {
        sources.forEach { it.logEventPushOpened(notificationId) }
    }

    override fun logEventPushReceived(notificationId: String) {
        sources.forEach { it.logEventPushReceived(notificationId) }
    }

    override fun logEventTapOnStickerBanner(source: MiraStickerSource) {
        sources.forEach { it.logEventTapOnStickerBanner(source) }
    }

    override fun logEventTapOnStickerBannerRetakePhoto() {
        sources.forEach { it.logEventTapOnStickerBannerRetakePhoto() }
    }

    override fun logEventAppEnterForeground() { }

    override fun logEventAppResignActive() { }

    fun logEventKeyboardClosed(host: String) { }

    fun logEventKeyboardOpened(host: String) { }

    override fun logEventLocalPushCreated(notificationId: String) {
        sources.forEach { it.logEventLocalPushCreated(notificationId) }
    }

    override fun logEventLocalPushOpened(notificationId: String) {
        sources.forEach { it.logEventLocalPushOpened(notificationId) }
    }

    override fun logEventLocalPushCancelled(notificationId: String) {
        sources.forEach { it.logEventLocalPushCancelled(notificationId) }
    }

    override fun logEventCameraPreviewTapped() {
        sources.forEach { it.logEventCameraPreviewTapped() }
    }

    override fun logEventCameraSubmitTapped() {
        sources.forEach { it.logEventCameraSubmitTapped() }
    }

    override fun logEventConstructorNextTapped() {
        sources.forEach { it.logEventConstructorNextTapped() }
    }

    override fun logEventGdprScreenOpened() {
        sources.forEach { it.logEventGdprScreenOpened() }
    }

    override fun logEventGdprSubmitButtonClicked() {
        sources.forEach { it.logEventGdprSubmitButtonClicked() }
    }

    override fun logEventOnboardingStickerSharedSkipped() {
        sources.forEach { it.logEventOnboardingStickerSharedSkipped() }
    }

    override fun logEventOnboardingKeyboardInstallSkipped() {
        sources.forEach { it.logEventOnboardingKeyboardInstallSkipped() }
    }

    override fun logEventLinkTelegramBot(from: String) {
        sources.forEach { it.logEventLinkTelegramBot(from) }
    }

    override fun logEventAddStoryScreenOpened() {
        sources.forEach { it.logEventAddStoryScreenOpened() }
    }

    override fun logEventAddStoryClosed() {
        sources.forEach { it.logEventAddStoryClosed() }
    }

    override fun logEventAddStoryCameraPhotoTaken() {
        sources.forEach { it.logEventAddStoryCameraPhotoTaken() }
    }

    override fun logEventAddStoryPhotoLibraryOpened() {
        sources.forEach { it.logEventAddStoryPhotoLibraryOpened() }
    }

    override fun logEventAddStoryPhotoLibraryPhotoSelected() {
        sources.forEach { it.logEventAddStoryPhotoLibraryPhotoSelected() }
    }

    override fun logEventAddStoryBackgroundColorSelected(color: String) {
        sources.forEach { it.logEventAddStoryBackgroundColorSelected(color) }
    }

    /**
     * error may be null and is put into the map as null; host is reported by its value string.
     */
    fun logEventStickerpackExportNotAvailable(
        error: String?,
        host: MirrorAnalyticsExportStickerpackSource
    ) {
        sendEvent(
            "stickerpack_export_not_available", mapOf(
                "error" to error,
                "host" to host.value
            )
        )
    }

    override fun logEventFaceRateSkipTapped() {
        sources.forEach { it.logEventFaceRateSkipTapped() }
    }

    override fun logEventFaceRateSubmitTapped() {
        sources.forEach { it.logEventFaceRateSubmitTapped() }
    }

    override fun logEventStickerEditorOpened(from: MirrorAnalyticsStickerEditorSource) {
        sources.forEach { it.logEventStickerEditorOpened(from) }
    }

    override fun logEventStickerEditorKeyboardOpened(from: MirrorAnalyticsStickerEditorSource) {
        sources.forEach { it.logEventStickerEditorKeyboardOpened(from) }
    }

    override fun logEventStickerEditorStickerUpdated(
        type: MirrorAnalyticsStickerEditorType,
        value: String
    ) {
        sources.forEach { it.logEventStickerEditorStickerUpdated(type, value) }
    }

    /**
     * The overload is chosen by the second argument's type: an Int id comes here and a String
     * value goes to the one above. Both forward to the same-named method on each source.
     */
    override fun logEventStickerEditorStickerUpdated(
        type: MirrorAnalyticsStickerEditorType,
        id: Int
    ) {
        sources.forEach { it.logEventStickerEditorStickerUpdated(type, id) }
    }

    /**
     * This and the four events after it go straight to providers, with only the face id as a
     * property.
     */
    fun logEventShareFaceSwitched(faceId: String) {
        sendEvent(
            "share_face_switched", mapOf(
                "face_id" to faceId
            )
        )
    }

    fun logEventShareFaceButtonTapped(faceId: String) {
        sendEvent(
            "share_face_button_tapped", mapOf(
                "face_id" to faceId
            )
        )
    }

    fun logEventFaceLinkDialogOpened(faceId: String) {
        sendEvent(
            "face_link_dialog_opened", mapOf(
                "face_id" to faceId
            )
        )
    }

    fun logEventFaceLinkDialogYesTapped(faceId: String) {
        sendEvent(
            "face_link_dialog_yes_tapped", mapOf(
                "face_id" to faceId
            )
        )
    }

    fun logEventFaceLinkDialogNoTapped(faceId: String) {
        sendEvent(
            "face_link_dialog_no_tapped", mapOf(
                "face_id" to faceId
            )
        )
    }

    override fun logEventAddStoryStickerSelected(
        emotion: String,
        isFriendmoji: Boolean,
        isFriendmojiSection: Boolean,
        host: String,
        position: Int,
        language: String?,
        sticker: Sticker
    ) {
        sources.forEach { it.logEventAddStoryStickerSelected(emotion, isFriendmoji, isFriendmojiSection, host, position, language, sticker) }
    }

    override fun logEventAddStorySharedSticker(
        emotion: String,
        isFriendmoji: Boolean,
        isFriendmojiSection: Boolean,
        host: String,
        position: Int,
        language: String?,
        sticker: Sticker
    ) {
        sources.forEach { it.logEventAddStorySharedSticker(emotion, isFriendmoji, isFriendmojiSection, host, position, language, sticker) }
    }

    /**
     * Logout only clears the face id through the sources; the profile id and other properties set
     * earlier stay as they were.
     */
    fun logout() {
        setFaceId(null)
    }

    /**
     * Returns the launched Job, so a caller may wait on or cancel this pass; the work itself runs
     * on the IO scope.
     */
    fun sendCompatibilityAnalytics(context: Context, profileStorage: ProfileStorage) = coroutineScope.launch {
        updateCompatibilityAnalytics(profileStorage, context)
    }

    /** The application, kept by onApplicationCreated: the container and the preferences come from it. */
    private lateinit var applicationContext: Context

    // The application's own container (MirrorApplication is KodeinAware).
    private fun createKodein(): Kodein = (applicationContext as KodeinAware).kodein

    /**
     * Each provider is built once, on first use. Amplitude and Firebase get their dependency from
     * the container by inferred type, while the Fabric provider gets a new Answers instance
     * created here.
     */
    private fun createProviders(): List<AnalyticsProvider> = listOf(
        AmplitudeAnalyticsProvider(kodeinDirect.instance()),
        FirebaseAnalyticsProvider(kodeinDirect.instance()),
        FabricAnalyticsProvider(Answers())
    )

    // The one Mira the container builds with its senders (moduleMira).
    private fun createMira(): Mira = kodeinDirect.instance()

    // The same file MiraExt keeps its per-host records in.
    private fun createSharedPreferencesKeyboardFirstLaunchedPerDay(): SharedPreferences =
        applicationContext.getSharedPreferences("c4fa637d-405c-4023-b60b-bbc17dbe22fe", Context.MODE_PRIVATE)

    /** The keyboard's grid of stickers was shown: the user toggled from letters to emoji. */
    private class StickerGridDisplayedReceiver : BroadcastReceiver() {
        // Runs for each matching local broadcast and forwards to logEventKeyboardToggleToEmoji on
        // the enclosing object.
        override fun onReceive(context: Context, intent: Intent) {
            logEventKeyboardToggleToEmoji()
        }
    }

    // This app's enabled input method, if the user enabled it.
    private fun findInputMethodInfo(context: Context) =
        context.inputMethodManager.enabledInputMethodList.firstOrNull { it.packageName == context.packageName }

    /**
     * Sends count 0 and an empty list when this app's keyboard is not enabled. With two enabled
     * subtypes for en_US and ru_RU, it sends count 2 and then that two-item list.
     */
    private fun updateKeyboardSubtypeLocaleProperties(context: Context) {
        // Passing true asks the system to include implicitly enabled subtypes, so an input method
        // with no explicit subtype choice still reports its default ones.
        val locales = findInputMethodInfo(context)?.let { inputMethodInfo ->
            context.inputMethodManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true).map { it.locale }
        } ?: emptyList()
        setKeyboardSubtypeLocalesCount(locales.size)
        setKeyboardSubtypeLocales(locales)
    }

    private fun updateKeyboardSubtypeCurrentLocale(context: Context) {
        // Set only while one of this keyboard's subtypes is the current one.
        val inputMethodInfo = findInputMethodInfo(context) ?: return
        // Returns without sending when the system reports no current subtype.
        val currentSubtype = context.inputMethodManager.currentInputMethodSubtype ?: return
        // The current subtype may belong to another keyboard. Only one found in this app's enabled
        // list is reported, compared using InputMethodSubtype equality.
        if (context.inputMethodManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true).contains(currentSubtype)) {
            setKeyboardSubtypeCurrent(currentSubtype.locale)
        }
    }

    /** The device facts support looks at: ABI, screen, Play services, push, keyboard, WhatsApp, cameras, ids. */
    private fun updateCompatibilityAnalytics(profileStorage: ProfileStorage, context: Context) {
        // Runs the whole pass on the calling thread in the order shown; sendCompatibilityAnalytics
        // is what moves it onto the IO scope. Each step sends as it goes, and only the Play
        // services check is guarded, so a throw partway through leaves earlier values sent and
        // later ones not.
        setProfileId(profileStorage.profileId)
        setFaceId(profileStorage.faceId)
        // Reports the first and most preferred ABI, or null if the list is empty.
        setCpuAbi(Build.SUPPORTED_ABIS.firstOrNull())
        setDisplayMetrics(context.resources.displayMetrics)
        setGooglePlayServicesStatus(
            try {
                // For example, SUCCESS becomes a null code, while SERVICE_MISSING is passed
                // through as its own code.
                val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                // A null code reports the services as available.
                MirrorAnalyticsGooglePlayServicesStatus(resultCode.takeIf { it != ConnectionResult.SUCCESS })
            } catch (t: Throwable) {
                // Any throwable from the availability check, not only exceptions, is reported as
                // the unknown error code instead of stopping the pass.
                MirrorAnalyticsGooglePlayServicesStatus(MirrorAnalyticsGooglePlayServicesStatus.ERROR_CODE_UNKNOWN)
            }
        )
        // Reflects the app-level notification switch only.
        setIsPushNotificationsEnabled(NotificationManagerCompat.from(context).areNotificationsEnabled())
        // "Installed" here means enabled among input methods, since findInputMethodInfo searches
        // only the enabled list.
        setKeyboardInstalled(findInputMethodInfo(context) != null)
        setWhatsAppInstalled(PackageUtils.isWhatsAppInstalled(context))
        CameraFacingAnalyticsUtils.sendCameraFacingAnalytics()
        // Both keyboard locale updates run inline here, already on the IO scope, rather than
        // through the launching setKeyboardSubtype… wrappers.
        updateKeyboardSubtypeLocaleProperties(context)
        updateKeyboardSubtypeCurrentLocale(context)
    }
}
