/*
 * Forwards the app's analytics calls to Amplitude by implementing MirrorAnalyticsSource. Most set
 * methods build a JSONObject from a small Kotlin map and pass it to setUserProperties, so a later
 * call with the same key replaces the value stored for the user. The logEvent methods send named
 * events, some bare and some with a JSONObject built from their arguments, where enum-like inputs
 * contribute their value field. The class keeps no state besides the client reference, and it
 * needs no call order between its methods.
 */
package com.velralia.core.analytics

import android.hardware.Camera
import android.util.DisplayMetrics

import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.velralia.core.camera.CameraMaskScaleMethod
import com.velralia.core.data.Sticker
import com.velralia.core.network.GenerateSource
import com.velralia.core.utils.CameraUtils
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerSource

import org.json.JSONException
import org.json.JSONObject

/**
 * The only per-instance data is the amplitude reference, and it points at a shared client, so
 * separate instances of this class behave the same and report through one pipeline.
 */
class AmplitudeMirrorAnalyticsSource : MirrorAnalyticsSource {

    /**
     * Amplitude.getInstance() returns the library's default singleton instance. Any configuration,
     * user id or properties set on that instance apply to every event sent here.
     */
    val amplitude: AmplitudeClient = Amplitude.getInstance()

    override fun setCpuAbi(cpuAbi: String?) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "cpu_abi" to cpuAbi
        )))
    }

    /**
     * Unlike the other setters, this sets the Amplitude user id rather than a user property, so
     * events logged afterwards through this client are attributed to that profile.
     */
    override fun setProfileId(profileId: String?) {
        amplitude.setUserId(profileId)
    }

    override fun setFaceId(faceId: String?) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "face_id" to faceId
        )))
    }

    override fun setShowShareDialogBeforeStickersTestingType(testType: String) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "test_show_share_dialog_before_stickers" to testType
        )))
    }

    override fun setKeyboardInstalled(isInstalled: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "keyboard_installed" to isInstalled
        )))
    }

    override fun setCameraEnabled(isEnabled: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "camera_enabled" to isEnabled
        )))
    }

    override fun setCameraExistsFront(isExists: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "camera_exists_front" to isExists
        )))
    }

    override fun setCameraExistsBack(isExists: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "camera_exists_back" to isExists
        )))
    }

    override fun setAtLeastOneLikeSet(isSet: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "at_least_one_like" to isSet
        )))
    }

    override fun setAtLeastOneDislikeSet(isSet: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "at_least_one_dislike" to isSet
        )))
    }

    override fun setAtLeastOneShareDone(isDone: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "at_least_one_share" to isDone
        )))
    }

    /**
     * The property key is share_app_dialog_share, the same string that logEventShareAppDialogShare
     * uses as an event name. One is a user property and the other an event, so renaming either
     * affects only its own kind of data.
     */
    override fun setAtLeastOneAppShare(isDone: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "share_app_dialog_share" to isDone
        )))
    }

    /**
     * The value is stored under friends_count, not under a key containing friendmojis, which
     * matters when querying it.
     */
    override fun setFriendmojisCount(friendmojisCount: Int) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "friends_count" to friendmojisCount
        )))
    }

    override fun setAtLeastOneStoryShared(isStoryShared: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "at_least_one_story_shared" to isStoryShared
        )))
    }

    /**
     * All six screen values go in one setUserProperties call. Widths, heights and densityDpi are
     * Ints, while xdpi, ydpi and density are Floats. For example, a 1080 by 2340 screen with
     * density 2.75 yields screen_width 1080, screen_height 2340 and screen_density 2.75.
     */
    override fun setDisplayMetrics(displayMetrics: DisplayMetrics) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "screen_width" to displayMetrics.widthPixels,
            "screen_height" to displayMetrics.heightPixels,
            "screen_xdpi" to displayMetrics.xdpi,
            "screen_ydpi" to displayMetrics.ydpi,
            "screen_density" to displayMetrics.density,
            "screen_density_dpi" to displayMetrics.densityDpi
        )))
    }

    override fun setIsPushNotificationsEnabled(isEnabled: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "is_push_notifications_enabled" to isEnabled
        )))
    }

    /**
     * Records the camera's supported and chosen sizes and its optics as user properties whose keys
     * are namespaced by camera facing.
     */
    override fun setCameraParameters(cameraFacing: Int, cameraParameters: Camera.Parameters?) {
        // The prefix is "camera_" followed by whatever CameraUtils returns for the facing. If that
        // helper returns s, keys become camera_s_preview_size and so on. Repeated calls for the
        // same facing overwrite the same keys.
        val cameraPrefix = "camera_" + CameraUtils.cameraFacingToString(cameraFacing)

        // When cameraParameters is null, nothing is sent and earlier values for this facing stay
        // in place.
        cameraParameters?.let {
            // Inside the map lambdas, it is rebound to each Camera.Size, which shadows the outer
            // Parameters it. joinToString uses its default ", " separator, so sizes 1280x720 and
            // 640x480 become "1280x720, 640x480". The chosen preview and picture sizes use the
            // same WIDTHxHEIGHT format.
            amplitude.setUserProperties(JSONObject(mapOf(
                cameraPrefix + "_preview_sizes" to it.supportedPreviewSizes.map { "${it.width}x${it.height}" }.joinToString(),
                cameraPrefix + "_preview_size" to "${it.previewSize.width}x${it.previewSize.height}",
                cameraPrefix + "_picture_sizes" to it.supportedPictureSizes.map { "${it.width}x${it.height}" }.joinToString(),
                cameraPrefix + "_picture_size" to "${it.pictureSize.width}x${it.pictureSize.height}",
                cameraPrefix + "_preview_format" to it.previewFormat,
                cameraPrefix + "_focal_length" to it.focalLength,
                cameraPrefix + "_horizontal_view_angle" to it.horizontalViewAngle,
                cameraPrefix + "_vertical_view_angle" to it.verticalViewAngle
            )))
        }
    }

    /**
     * Uses the same prefix rule as setCameraParameters, so the scale factor lands next to that
     * facing's other camera properties.
     */
    override fun setCameraMaskScaleFactor(cameraFacing: Int, scaleFactor: Double) {
        val cameraPrefix = "camera_" + CameraUtils.cameraFacingToString(cameraFacing)
        amplitude.setUserProperties(JSONObject(mapOf(
            cameraPrefix + "_mask_scale_factor" to scaleFactor
        )))
    }

    /**
     * The enum is stored through its value field, not its Kotlin name.
     */
    override fun setCameraMaskScaleMethod(cameraFacing: Int, method: CameraMaskScaleMethod) {
        val cameraPrefix = "camera_" + CameraUtils.cameraFacingToString(cameraFacing)
        amplitude.setUserProperties(JSONObject(mapOf(
            cameraPrefix + "_mask_scale_method" to method.value
        )))
    }

    /**
     * Here the facing comes from cameraInfo itself, so the orientation key always matches the
     * camera that the info object describes.
     */
    override fun setCameraInfo(cameraInfo: Camera.CameraInfo) {
        val cameraPrefix = "camera_" + CameraUtils.cameraFacingToString(cameraInfo.facing)
        amplitude.setUserProperties(JSONObject(mapOf(
            cameraPrefix + "_orientation" to cameraInfo.orientation
        )))
    }

    override fun setKeyboardTextSuggestionUsedOnce(value: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "keyboard_text_suggestion_used_once" to value
        )))
    }

    override fun setKeyboardSubtypeLocalesCount(count: Int) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "keyboard_locales_count" to count
        )))
    }

    /**
     * The list is placed into the map unchanged, and its conversion into JSON is left to
     * JSONObject's map constructor.
     */
    override fun setKeyboardSubtypeLocales(locales: List<String>) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "keyboard_locales" to locales
        )))
    }

    override fun setKeyboardSubtypeCurrent(locale: String) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "keyboard_locale_current" to locale
        )))
    }

    /**
     * Reduces the Google Play services status to one string property with three possible forms:
     * "installed", "error: unknown" or "error: " followed by the code.
     */
    override fun setGooglePlayServicesStatus(status: MirrorAnalyticsGooglePlayServicesStatus) {
        // A null errorCode is treated as success, so any non-null code, including one that would
        // mean success, is reported as an error.
        if (status.errorCode != null) {
            when (status.errorCode) {
                // Code that is reported as an unknown error
                -725826 -> {
                    amplitude.setUserProperties(JSONObject(mapOf(
                        "google_play_services_status" to "error: unknown"
                    )))
                }
                else -> {
                    // The code is interpolated as a number. For example, errorCode 2 produces
                    // "error: 2".
                    amplitude.setUserProperties(JSONObject(mapOf(
                        "google_play_services_status" to "error: ${status.errorCode}"
                    )))
                }
            }
        } else {
            // Reached only when errorCode is null.
            amplitude.setUserProperties(JSONObject(mapOf(
                "google_play_services_status" to "installed"
            )))
        }
    }

    override fun setABTestBigEyed(testType: String) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "test_big_eyed" to testType
        )))
    }

    override fun setBannersAboveStickersTestingType(testType: String) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "test_banners_above_stickers" to testType
        )))
    }

    override fun setWatermarkTestingType(testType: String) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "test_watermark" to testType
        )))
    }

    override fun setWhatsAppInstalled(value: Boolean) {
        amplitude.setUserProperties(JSONObject(mapOf(
            "whatsapp_installed" to value
        )))
    }

    /**
     * The following bare events send only an event name. Their strings are what dashboards match,
     * so changing one splits the history of that event.
     */
    override fun logEventAppStarted() {
        amplitude.logEvent("app_started")
    }

    override fun logEventAppEnterForeground() {
        amplitude.logEvent("app_enter_foreground")
    }

    override fun logEventAppResignActive() {
        amplitude.logEvent("app_resign_active")
    }

    override fun logEventLoginScreenOpened() {
        amplitude.logEvent("login_screen_opened")
    }

    /**
     * This method and the two after it are not marked override, so they are not part of
     * MirrorAnalyticsSource. Callers need a reference typed as this class to reach them. The event
     * name here is login_screen_started.
     */
    fun logEventLoginStarted(source: MirrorAnalyticsLoginSource) {
        amplitude.logEvent("login_screen_started", JSONObject(mapOf(
            "source_type" to source.value
        )))
    }

    fun logEventLoginSuccess(source: MirrorAnalyticsLoginSource) {
        amplitude.logEvent("login_success", JSONObject(mapOf(
            "source_type" to source.value
        )))
    }

    /**
     * The failure event carries the same source_type as the start and success events plus the
     * error text, so the three can be joined on source_type.
     */
    fun logEventLoginFailed(source: MirrorAnalyticsLoginSource, errorMessage: String) {
        amplitude.logEvent("login_failed", JSONObject(mapOf(
            "source_type" to source.value, "error" to errorMessage
        )))
    }

    override fun logEventCameraShowLogin() {
        amplitude.logEvent("memoji_camera_show_login")
    }

    /**
     * The two conditions are complements, so exactly one branch runs. The flag only selects the
     * friendmoji_ or memoji_ prefix of the event name.
     */
    override fun logEventCameraShowConfigurator(isFriendmoji: Boolean) {
        when {
            isFriendmoji -> {
                amplitude.logEvent("friendmoji_camera_show_configurator")
            }
            !isFriendmoji -> {
                amplitude.logEvent("memoji_camera_show_configurator")
            }
        }
    }

    override fun logEventCameraGalleryOpened(isFriendmoji: Boolean) {
        when {
            isFriendmoji -> {
                amplitude.logEvent("friendmoji_camera_gallery_opened")
            }
            !isFriendmoji -> {
                amplitude.logEvent("memoji_camera_gallery_opened")
            }
        }
    }

    /**
     * JSONObject.put declares JSONException, which is re-declared here for Java callers. Both
     * optional fields are added only when present. For example, source X with isSuccess false,
     * isFriendmoji true, executionTime null and errorMessage "timeout" sends
     * friendmoji_camera_failed_to_generate with just source_type and error.
     */
    @Throws(JSONException::class)
    override fun logEventEmojiGenerationResult(source: GenerateSource, isFriendmoji: Boolean, isSuccess: Boolean, executionTime: Long?, errorMessage: String?) {
        // source_type is always present, whatever the other arguments are.
        val jsonMap = JSONObject(mapOf("source_type" to source.value))
        // A null executionTime omits the key entirely rather than sending a placeholder.
        if (executionTime != null) {
            jsonMap.put("external_execution_time", executionTime)
        }
        if (errorMessage != null) {
            jsonMap.put("error", errorMessage)
        }
        when {
            // The outer when picks generated or failed, and the inner when picks the friendmoji or
            // memoji prefix, giving four possible event names that share one property object.
            isSuccess -> {
                when {
                    isFriendmoji -> {
                        amplitude.logEvent("friendmoji_camera_emoji_generated", jsonMap)
                    }
                    !isFriendmoji -> {
                        amplitude.logEvent("memoji_camera_emoji_generated", jsonMap)
                    }
                }
            }
            !isSuccess -> {
                when {
                    isFriendmoji -> {
                        amplitude.logEvent("friendmoji_camera_failed_to_generate", jsonMap)
                    }
                    !isFriendmoji -> {
                        amplitude.logEvent("memoji_camera_failed_to_generate", jsonMap)
                    }
                }
            }
        }
    }

    /**
     * Created and opened are separate events with the same first_time property, so the two counts
     * can be compared per launch.
     */
    override fun logEventMainScreenCreated(isFirstTime: Boolean) {
        amplitude.logEvent("main_screen_created", JSONObject(mapOf(
            "first_time" to isFirstTime
        )))
    }

    override fun logEventMainScreenOpened(isFirstTime: Boolean) {
        amplitude.logEvent("main_screen_opened", JSONObject(mapOf(
            "first_time" to isFirstTime
        )))
    }

    /**
     * Sends emotion, friendmoji flag, position, language and recency. language is nullable and
     * goes into the map as given.
     */
    override fun logEventMainScreenLongtapped(emotion: String, isFriendmoji: Boolean, position: Int, language: String?, isRecent: Boolean, sticker: Sticker) {
        val jsonMap = JSONObject(mapOf(
            "emotion" to emotion,
            "is_friendmoji" to isFriendmoji,
            "position" to position,
            "language" to language,
            "is_recent" to isRecent
        ))
        amplitude.logEvent("main_sticker_longtapped", jsonMap)
    }

    override fun logEventMainScreenAddFriendmoji() {
        amplitude.logEvent("main_add_friendmoji")
    }

    override fun logEventMainScreenOpenProfile() {
        amplitude.logEvent("main_open_profile")
    }

    override fun logEventMainScreenFriendmojiBannerTapped() {
        amplitude.logEvent("main_friendmoji_banner_tapped")
    }

    override fun logEventMainScreenKeyboardBannerTapped() {
        amplitude.logEvent("main_keyboard_banner_tapped")
    }

    override fun logEventProfileScreenOpened() {
        amplitude.logEvent("profile_screen_opened")
    }

    override fun logEventProfileUpdateMemoji() {
        amplitude.logEvent("profile_update_memoji")
    }

    /**
     * The event name says keyboard onboarding rather than install keyboard, so searches must use
     * profile_open_keyboard_onboarding.
     */
    override fun logEventProfileInstallKeyboard() {
        amplitude.logEvent("profile_open_keyboard_onboarding")
    }

    override fun logEventProfileShareApp() {
        amplitude.logEvent("profile_open_share_app_dialog")
    }

    override fun logEventProfileAppReview() {
        amplitude.logEvent("profile_open_store_review")
    }

    override fun logEventOnboardingKeyboardHowScreenOpened() {
        amplitude.logEvent("onboarding_keyboard_how_screen_opened")
    }

    override fun logEventOnboardingKeyboardSystemSettingsOpened() {
        amplitude.logEvent("onboarding_keyboard_show_system_settings")
    }

    override fun logEventOnboardingKeyboardTickPressed() {
        amplitude.logEvent("onboarding_keyboard_tick_pressed")
    }

    override fun logEventOnboardingKeyboardSwitchPressed() {
        amplitude.logEvent("onboarding_keyboard_switch_pressed")
    }

    override fun logEventOnboardingFriendmojiScreenOpened() {
        amplitude.logEvent("onboarding_friendmoji_screen_opened")
    }

    override fun logEventOnboardingFriendmojiShowCamera() {
        amplitude.logEvent("onboarding_friendmoji_show_camera")
    }

    /**
     * Builds the same seven properties as logEventKeyboardStickerLongtapped: from, emotion,
     * is_friendmoji, host, position, language and is_recent. The two differ only in event name, so
     * a property added to one usually belongs in the other too.
     */
    override fun logEventKeyboardStickerTapped(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MiraKeyboardStickerSharedSource, language: String?, isRecent: Boolean, sticker: Sticker) {
        val jsonMap = JSONObject(mapOf(
            "from" to from.value,
            "emotion" to emotion,
            "is_friendmoji" to isFriendmoji,
            "host" to host,
            "position" to position,
            "language" to language,
            "is_recent" to isRecent
        ))
        amplitude.logEvent("keyboard_sticker_tapped", jsonMap)
    }

    /**
     * Property set identical to keyboard_sticker_tapped. Only the event name tells taps and long
     * taps apart.
     */
    override fun logEventKeyboardStickerLongtapped(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String, position: Int, from: MiraKeyboardStickerSharedSource, language: String?, isRecent: Boolean) {
        val jsonMap = JSONObject(mapOf(
            "from" to from.value,
            "emotion" to emotion,
            "is_friendmoji" to isFriendmoji,
            "host" to host,
            "position" to position,
            "language" to language,
            "is_recent" to isRecent
        ))
        amplitude.logEvent("keyboard_sticker_longtapped", jsonMap)
    }

    override fun logEventKeyboardTextSuggestionUsed() {
        amplitude.logEvent("keyboard_text_suggestion_used")
    }

    override fun logEventKeyboardLocaleChanged(locale: String) {
        amplitude.logEvent("keyboard_locale_changed", JSONObject(mapOf(
            "locale" to locale
        )))
    }

    override fun logEventKeyboardToggleToEmoji() {
        amplitude.logEvent("keyboard_toggle_to_emoji")
    }

    /**
     * host names where the app was shared to and is sent as given.
     */
    override fun logEventShareAppDialogShare(host: String) {
        amplitude.logEvent("share_app_dialog_share", JSONObject(mapOf(
            "host" to host
        )))
    }

    /**
     * The main screen search events here and the keyboard search events below use the same
     * property keys with different event-name prefixes.
     */
    override fun logEventSearchShownStickersByKeyword(keyword: String) {
        amplitude.logEvent("search_shown_stickers_by_keyword", JSONObject(mapOf(
            "keyword" to keyword
        )))
    }

    /**
     * The property key is camelCase searchString, unlike the snake_case keys elsewhere. Queries
     * must use this exact spelling.
     */
    override fun logEventSearchShownStickersBySearchString(searchString: String) {
        amplitude.logEvent("search_shown_stickers_by_search_string", JSONObject(mapOf(
            "searchString" to searchString
        )))
    }

    override fun logEventSearchFieldBecameActive() {
        amplitude.logEvent("search_field_became_active")
    }

    /**
     * Keyboard counterpart of search_shown_stickers_by_keyword, with the same keyword key.
     */
    override fun logEventKeyboardShownStickersByKeyword(keyword: String) {
        amplitude.logEvent("keyboard_shown_stickers_by_keyword", JSONObject(mapOf(
            "keyword" to keyword
        )))
    }

    override fun logEventKeyboardShownStickersBySearchString(searchString: String) {
        amplitude.logEvent("keyboard_shown_stickers_by_search_string", JSONObject(mapOf(
            "searchString" to searchString
        )))
    }

    override fun logEventKeyboardSearchFieldBecameActive() {
        amplitude.logEvent("keyboard_search_field_became_active")
    }

    /**
     * push_opened and push_received share the notification_id key, so each received notification
     * can be matched to its opening.
     */
    override fun logEventPushOpened(notificationId: String) {
        amplitude.logEvent("push_opened", JSONObject(mapOf(
            "notification_id" to notificationId
        )))
    }

    override fun logEventPushReceived(notificationId: String) {
        amplitude.logEvent("push_received", JSONObject(mapOf(
            "notification_id" to notificationId
        )))
    }

    /**
     * The property key is source, not the source_type used by the login and generation events.
     */
    override fun logEventTapOnStickerBanner(source: MiraStickerSource) {
        amplitude.logEvent("main_sticker_banner_sticker_tapped", JSONObject(mapOf(
            "source" to source.value
        )))
    }

    /**
     * The three local push events use one notification_id key, which lets creation, opening and
     * cancellation be linked per notification.
     */
    override fun logEventLocalPushCreated(notificationId: String) {
        amplitude.logEvent("local_push_created", JSONObject(mapOf(
            "notification_id" to notificationId
        )))
    }

    override fun logEventLocalPushOpened(notificationId: String) {
        amplitude.logEvent("local_push_opened", JSONObject(mapOf(
            "notification_id" to notificationId
        )))
    }

    override fun logEventLocalPushCancelled(notificationId: String) {
        amplitude.logEvent("local_push_cancelled", JSONObject(mapOf(
            "notification_id" to notificationId
        )))
    }

    override fun logEventTapOnStickerBannerRetakePhoto() {
        amplitude.logEvent("main_sticker_banner_retake_tapped")
    }

    override fun logEventCameraPreviewTapped() {
        amplitude.logEvent("camera_preview_tapped")
    }

    override fun logEventCameraSubmitTapped() {
        amplitude.logEvent("camera_submit_tapped")
    }

    override fun logEventConstructorNextTapped() {
        amplitude.logEvent("constructor_next_button_tapped")
    }

    override fun logEventGdprScreenOpened() {
        amplitude.logEvent("gdpr_screen_opened")
    }

    override fun logEventGdprSubmitButtonClicked() {
        amplitude.logEvent("gdpr_submit_button_clicked")
    }

    override fun logEventOnboardingStickerSharedSkipped() {
        amplitude.logEvent("onboarding_sticker_share_skipped")
    }

    override fun logEventOnboardingKeyboardInstallSkipped() {
        amplitude.logEvent("onboarding_keyboard_install_skipped")
    }

    /**
     * from is a free-form String here, while the sticker editor events take an enum and send its
     * value.
     */
    override fun logEventLinkTelegramBot(from: String) {
        val jsonMap = JSONObject(mapOf(
            "from" to from
        ))
        amplitude.logEvent("link_telegram_bot", jsonMap)
    }

    override fun logEventAddStoryScreenOpened() {
        amplitude.logEvent("add_story_screen_opened")
    }

    override fun logEventAddStoryClosed() {
        amplitude.logEvent("add_story_closed")
    }

    override fun logEventAddStoryCameraPhotoTaken() {
        amplitude.logEvent("add_story_camera_photo_taken")
    }

    override fun logEventAddStoryPhotoLibraryOpened() {
        amplitude.logEvent("add_story_photo_library_opened")
    }

    override fun logEventAddStoryPhotoLibraryPhotoSelected() {
        amplitude.logEvent("add_story_photo_library_photo_selected")
    }

    /**
     * color is forwarded as given, with no normalisation.
     */
    override fun logEventAddStoryBackgroundColorSelected(color: String) {
        val jsonMap = JSONObject(mapOf(
            "color" to color
        ))
        amplitude.logEvent("add_story_background_color_selected", jsonMap)
    }

    /**
     * Sends five properties: emotion, is_friendmoji, host, position and language.
     * logEventAddStorySharedSticker builds an identical set, so selected and shared can be
     * compared per sticker position.
     */
    override fun logEventAddStoryStickerSelected(emotion: String, isFriendmoji: Boolean, isFriendmojiSection: Boolean, host: String, position: Int, language: String?, sticker: Sticker) {
        val jsonMap = JSONObject(mapOf(
            "emotion" to emotion,
            "is_friendmoji" to isFriendmoji,
            "host" to host,
            "position" to position,
            "language" to language
        ))
        amplitude.logEvent("add_story_sticker_selected", jsonMap)
    }

    /**
     * Same properties as add_story_sticker_selected. Only the event name differs.
     */
    override fun logEventAddStorySharedSticker(emotion: String, isFriendmoji: Boolean, isFriendmojiSection: Boolean, host: String, position: Int, language: String?, sticker: Sticker) {
        val jsonMap = JSONObject(mapOf(
            "emotion" to emotion,
            "is_friendmoji" to isFriendmoji,
            "host" to host,
            "position" to position,
            "language" to language
        ))
        amplitude.logEvent("add_story_shared_sticker", jsonMap)
    }

    override fun logEventFaceRateSkipTapped() {
        amplitude.logEvent("face_rate_skip_tapped")
    }

    override fun logEventFaceRateSubmitTapped() {
        amplitude.logEvent("face_rate_submit_tapped")
    }

    /**
     * The editor opened event and the editor keyboard opened event both record the entry point
     * under from through the enum's value.
     */
    override fun logEventStickerEditorOpened(from: MirrorAnalyticsStickerEditorSource) {
        val jsonMap = JSONObject(mapOf(
            "from" to from.value
        ))
        amplitude.logEvent("sticker_editor_opened", jsonMap)
    }

    override fun logEventStickerEditorKeyboardOpened(from: MirrorAnalyticsStickerEditorSource) {
        val jsonMap = JSONObject(mapOf(
            "from" to from.value
        ))
        amplitude.logEvent("sticker_editor_keyboard_opened", jsonMap)
    }

    /**
     * Both overloads send sticker_editor_sticker_updated with keys type and value. This one stores
     * value as a String, while the Int overload stores a number, so the property's JSON type
     * depends on which overload ran.
     */
    override fun logEventStickerEditorStickerUpdated(type: MirrorAnalyticsStickerEditorType, value: String) {
        val jsonMap = JSONObject(mapOf(
            "type" to type.value,
            "value" to value
        ))
        amplitude.logEvent("sticker_editor_sticker_updated", jsonMap)
    }

    /**
     * Here id goes under the value key as a number. For example, type T with id 7 sends type T's
     * value and value 7.
     */
    override fun logEventStickerEditorStickerUpdated(type: MirrorAnalyticsStickerEditorType, id: Int) {
        val jsonMap = JSONObject(mapOf(
            "type" to type.value,
            "value" to id
        ))
        amplitude.logEvent("sticker_editor_sticker_updated", jsonMap)
    }
}
