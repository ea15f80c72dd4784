/*
 * Turns app-level facts into analytics user properties and events, and routes each one to a chosen
 * set of senders. The constructor reads the sender fields of MiraConfiguration once and builds
 * fixed lists from whichever of them are non-null. Each public method turns its typed arguments
 * into either a string key and value, or an event name plus a parameter map, and hands that, with
 * one of the lists, to sendUserProperty, sendUserProperties or sendEvent from MiraBase. Within
 * this class the only state is those lists, which are never rebuilt after construction. createMira
 * at the end builds an instance and passes it through freeze.
 */
package com.velralia.mira

import com.velralia.mira.senders.EventSender
import com.velralia.mira.senders.UserPropertiesSender
import com.velralia.mira.utils.freeze

/**
 * configuration is a plain constructor parameter, not a property, so it can only be read in the
 * initializers below. Later methods and subclasses see only the sender lists built from it, never
 * the configuration itself.
 */
open class Mira(
        configuration: MiraConfiguration,
) : MiraBase() {
    /**
     * Senders for general events. listOfNotNull skips every unconfigured sender: with only
     * senderFirebase set this is a one-element list, and with none set it is empty. Each field
     * listed here must be an EventSender for the list to compile. The same four fields also appear
     * in the user-property list below, so those senders fill both roles.
     */
    private val eventSendersBroadcast: List<EventSender> = listOfNotNull(
            configuration.senderAmplitude,
            configuration.senderFirebase,
            configuration.senderYandexMetrica,
            configuration.postHogSender
    )

    /**
     * Default target for user properties: the same four sender fields as the event list, in the
     * same order and filtered the same way. Most set methods use this list. senderOneSignal is not
     * in it.
     */
    private val userPropertiesSendersBroadcast: List<UserPropertiesSender> = listOfNotNull(
            configuration.senderAmplitude,
            configuration.senderFirebase,
            configuration.senderYandexMetrica,
            configuration.postHogSender
    )

    /**
     * The broadcast list with senderOneSignal appended last when it is configured. With all five
     * senders present this holds five; with senderOneSignal null its contents equal the broadcast
     * list. Only a handful of properties use it, among them face_style, faces_count and
     * subscription_status.
     */
    private val userPropertiesSendersAll: List<UserPropertiesSender> =
            userPropertiesSendersBroadcast + listOfNotNull(
                    configuration.senderOneSignal
            )

    /**
     * Starts from the all-senders list and removes senderAmplitude and postHogSender. Kotlin's
     * minus with a collection drops every element equal to one in the right-hand list.
     * listOfNotNull leaves nulls out of that list, so an unconfigured sender simply removes
     * nothing. Worked case: with all five configured the result is senderFirebase,
     * senderYandexMetrica, senderOneSignal. The type argument gives the right-hand list the
     * element type UserPropertiesSender, which matches the left side.
     */
    private val userPropertiesSendersAmplitudeDeviceId: List<UserPropertiesSender> =
            userPropertiesSendersAll - listOfNotNull<UserPropertiesSender>(
                    configuration.senderAmplitude,
                    configuration.postHogSender
            )

    /**
     * A narrower event target holding only senderFirebase and senderYandexMetrica, again skipping
     * nulls. Only logEventFaceUpdated and the logEventFaceAdded overload that takes enum arguments
     * send here. Every other event in the class goes through eventSendersBroadcast.
     */
    private val eventSendersFaceUpdated: List<EventSender> = listOfNotNull(
            configuration.senderFirebase,
            configuration.senderYandexMetrica
    )

    /**
     * The A/B test setters that follow each write one broadcast property whose key starts with
     * test_. The enum-typed ones send testType.value. The String-typed ones send the group text
     * exactly as given, with no check on its contents, so an empty string is passed on too.
     */
    fun setABTestActionUnits(testType: MiraAbTestType) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_action_units", testType.value)

    /**
     * data is sent unchanged as the property value; no parsing or validation of the launch-days
     * text happens here.
     */
    fun setABTestMonetizationOnboardingLaunchDays(data: String) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_monetization_onboarding_launch_days", data)

    fun setABTestGroupGridExpandedCategories(group: String) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_grid_expanded_categories_group", group)

    fun setABTestGroupForNewGridSortingTest(group: String) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_new_grid_sorting", group)

    fun setABTestGifSets(group: String) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_gif_set", group)

    fun setABTestShowConstructorAfterCamera(group: String) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_show_constructor_after_camera", group)

    fun setABTestDefaultFriend(group: String) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_default_friend", group)

    fun setABTestShouldDisplayConstructorWithStickers(group: String) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_should_display_constructor_with_stickers", group)

    fun setABTestBigEyed(testType: MiraAbTestType) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "test_big_eyed", testType.value)

    /**
     * cpuAbi may be null, and the null is forwarded as the property value; what happens to it
     * after that is decided inside sendUserProperty.
     */
    fun setCpuAbi(cpuAbi: String?) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "cpu_abi", cpuAbi)

    /**
     * faceId is nullable in the same way as cpuAbi, so a null id is handed on rather than skipped.
     */
    fun setFaceId(faceId: String?) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "face_id", faceId)

    /**
     * The Boolean setters from here on pass the Boolean itself as the value, not a text form such
     * as "true".
     */
    fun setKeyboardInstalled(isInstalled: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "keyboard_installed", isInstalled)

    fun setCameraExistsFront(isExists: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "camera_exists_front", isExists)

    fun setCameraExistsBack(isExists: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "camera_exists_back", isExists)

    /**
     * setAtLeastOneLikeSet and setAtLeastOneDislikeSet write separate keys; nothing here keeps the
     * two flags consistent with each other.
     */
    fun setAtLeastOneLikeSet(isSet: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "at_least_one_like", isSet)

    fun setAtLeastOneDislikeSet(isSet: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "at_least_one_dislike", isSet)

    fun setAtLeastOneShareDone(isDone: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "at_least_one_share", isDone)

    /**
     * The property key share_app_dialog_share has the same text as the event name sent by
     * logEventShareAppDialogShare, but one is a user property and the other an event.
     */
    fun setAtLeastOneAppShare(isDone: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast,
                    "share_app_dialog_share", isDone)

    /**
     * The Int goes out unchanged under friends_count. There is no range check, so zero or a
     * negative count is sent as is.
     */
    fun setFriendmojisCount(friendmojisCount: Int) {
        sendUserProperty(userPropertiesSendersBroadcast, "friends_count", friendmojisCount)
    }

    /**
     * Sends six screen properties in one sendUserProperties call rather than six single calls.
     * Values keep their types: width, height and densityDpi as Int, and xdpi, ydpi and density as
     * Float. Each parameter is paired with its key here, so swapping width and height at a call
     * site would still compile, because both are Int.
     */
    fun setDisplayMetrics(
            widthPixels: Int,
            heightPixels: Int,
            xdpi: Float,
            ydpi: Float,
            density: Float,
            densityDpi: Int,
    ) = sendUserProperties(
            userPropertiesSendersBroadcast, mapOf(
            "screen_width" to widthPixels,
            "screen_height" to heightPixels,
            "screen_xdpi" to xdpi,
            "screen_ydpi" to ydpi,
            "screen_density" to density,
            "screen_density_dpi" to densityDpi
    )
    )

    /**
     * Records the camera setup for one facing as eight properties sharing one prefix, all in a
     * single sendUserProperties call. Properties for the front and back facings therefore use
     * distinct keys and do not overwrite each other.
     */
    fun setCameraParameters(
            cameraFacing: MiraCameraFacing,
            supportedPreviewSizes: List<MiraSize>,
            previewSize: MiraSize,
            supportedPictureSizes: List<MiraSize>,
            pictureSize: MiraSize,
            previewFormat: Int,
            focalLength: Float,
            horizontalViewAngle: Float,
            verticalViewAngle: Float,
    ) {
        // If cameraFacing.value were "front", the prefix is camera_front and the keys become
        // camera_front_preview_sizes, camera_front_preview_size and so on.
        val prefix = "camera_${cameraFacing.value}"

        // joinToString with no arguments separates items with a comma and a space, so sizes
        // 640x480 and 1280x720 give "640x480, 1280x720". An empty list gives an empty string,
        // which is still sent.
        val supportedPreviewSizesString = supportedPreviewSizes.joinToString {
            "${it.width}x${it.height}"
        }
        val supportedPictureSizesString = supportedPictureSizes.joinToString {
            "${it.width}x${it.height}"
        }

        // Single sizes use the same widthxheight text as the lists. previewFormat, focalLength and
        // both view angles keep their numeric types.
        sendUserProperties(
                userPropertiesSendersBroadcast, mapOf(
                "${prefix}_preview_sizes" to supportedPreviewSizesString,
                "${prefix}_preview_size" to "${previewSize.width}x${previewSize.height}",
                "${prefix}_picture_sizes" to supportedPictureSizesString,
                "${prefix}_picture_size" to "${pictureSize.width}x${pictureSize.height}",
                "${prefix}_preview_format" to previewFormat,
                "${prefix}_focal_length" to focalLength,
                "${prefix}_horizontal_view_angle" to horizontalViewAngle,
                "${prefix}_vertical_view_angle" to verticalViewAngle
        )
        )
    }

    /**
     * The three per-facing setters below build their keys like setCameraParameters, so they land
     * beside its properties. For example, the key here is camera_<facing value>_mask_scale_factor,
     * carrying the Double unchanged.
     */
    fun setCameraMaskScaleFactor(
            cameraFacing: MiraCameraFacing,
            scaleFactor: Double,
    ) = sendUserProperty(
            userPropertiesSendersBroadcast,
            "camera_${cameraFacing.value}_mask_scale_factor",
            scaleFactor
    )

    /**
     * Sends method.value, the same .value form used for the other enum-like arguments in this
     * class.
     */
    fun setCameraMaskScaleMethod(
            cameraFacing: MiraCameraFacing,
            method: MiraCameraMaskScaleMethod,
    ) = sendUserProperty(
            userPropertiesSendersBroadcast,
            "camera_${cameraFacing.value}_mask_scale_method",
            method.value
    )

    /**
     * orientation is sent as the raw Int; no normalisation to a range such as 0 to 359 is done
     * here.
     */
    fun setCameraOrientation(
            cameraFacing: MiraCameraFacing,
            orientation: Int,
    ) = sendUserProperty(
            userPropertiesSendersBroadcast,
            "camera_${cameraFacing.value}_orientation",
            orientation
    )

    /**
     * Property setter for a one-time flag. The event method logEventKeyboardTextSuggestionUsed
     * further down sends nothing, so this property is the only record produced here.
     */
    fun setKeyboardTextSuggestionUsedOnce(value: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "keyboard_text_suggestion_used_once", value)
    }

    fun setKeyboardSubtypeLocalesCount(count: Int) {
        // setKeyboardSubtypeLocalesCount and setKeyboardSubtypeLocales are independent calls;
        // nothing here checks that this count matches the size of the locales list.
        sendUserProperty(userPropertiesSendersBroadcast, "keyboard_locales_count", count)
    }

    fun setKeyboardSubtypeLocales(locales: List<String>) {
        // The default joinToString separator is ", ", so a list of en_US and de_DE becomes "en_US,
        // de_DE". An empty list yields "", and that empty string is still sent.
        val value = locales.joinToString()

        sendUserProperty(userPropertiesSendersBroadcast, "keyboard_locales", value)
    }

    fun setKeyboardSubtypeCurrent(locale: String) {
        sendUserProperty(userPropertiesSendersBroadcast, "keyboard_locale_current", locale)
    }

    /**
     * Turns a nullable error code into one text value under google_play_services_status. null
     * means no error and sends "installed". The companion constant sends "error: unknown". Every
     * other code is embedded in the text, so 2 sends "error: 2".
     */
    fun setGooglePlayServicesStatus(errorCode: Int?) {
        when (errorCode) {
            null -> {
                sendUserProperty(userPropertiesSendersBroadcast,
                        "google_play_services_status", "installed")
            }
            // Listed before else so the constant gets its own fixed text instead of the numeric
            // form.
            GOOGLE_PLAY_UNKNOWN_ERROR_CODE -> {
                sendUserProperty(userPropertiesSendersBroadcast,
                        "google_play_services_status", "error: unknown")
            }
            else -> sendUserProperty(userPropertiesSendersBroadcast,
                    "google_play_services_status", "error: $errorCode")

        }
    }

    fun setAtLeastOneStoryShared(isStoryShared: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "at_least_one_story_shared", isStoryShared)
    }

    fun setBannersAboveStickersTestingType(testType: MiraAbTestType) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "test_banners_above_stickers", testType.value)
    }

    fun setWatermarkTestingType(testType: MiraAbTestType) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "test_watermark", testType.value)
    }

    fun setShowShareDialogBeforeStickersTestingType(testType: MiraAbTestType) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "test_show_share_dialog_before_stickers", testType.value)
    }

    fun setIsMonetizationButtonAnimationEnabled(isMonetizationButtonAnimationEnabled: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "is_monetization_button_animation_enabled", isMonetizationButtonAnimationEnabled)
    }

    fun setShouldDisplayKeyboardOnboardingOnStart(shouldDisplay: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "should_display_keyboard_onboarding_on_start", shouldDisplay)
    }

    fun setIsHalfYearlySubscriptionEnabled(isEnabled: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "is_half_yearly_subscription_enabled", isEnabled)
    }

    fun setIsDecideWheelEnabled(isEnabled: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "is_decide_wheel_enabled", isEnabled)
    }

    /**
     * Sends version.version, not a .value field as most other enum-like arguments here do.
     */
    fun setMonetizationOnboardingVersion(version: MiraMonetizationOnboardingVersion) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "monetization_onboarding_version", version.version)
    }

    fun setSingleTapPurchaseEnabled(isEnabled: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "single_tap_purchase_enabled", isEnabled)
    }

    fun setKeyboardMonetizationEnabled(keyboardMonetizationEnabled: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "keyboard_monetization_enabled", keyboardMonetizationEnabled)
    }

    fun setCameraEnabled(isEnabled: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "camera_enabled", isEnabled)
    }

    /**
     * The location's value is sent. The DO_NOT_SHOW location is accepted here, unlike in one
     * overload of logEventMonetizationOnboardingScreenOpened.
     */
    fun setMonetizationOnboardingFirstStartLocation(monetizationOnboardingFirstStartLocation: MiraMonetizationOnboardingFirstStartLocation) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "monetization_onboarding_first_start_location", monetizationOnboardingFirstStartLocation.value)
    }

    /**
     * A null argument becomes the text "{}", so this property is set to a string and never to
     * null.
     */
    fun setLocalOnboardingNotificationIsEnabled(localOnboardingNotificationIsEnabled: String?) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "local_onboarding_notification_is_enabled", localOnboardingNotificationIsEnabled ?: "{}")
    }

    fun setGridStickersPerRow(gridStickersPerRow: Int) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "grid_stickers_per_row", gridStickersPerRow)
    }

    fun setIsPushNotificationsEnabled(isEnabled: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "is_push_notifications_enabled", isEnabled)
    }

    fun setHasUsedStickerConstructor(hasUsed: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "has_used_sticker_constructor", hasUsed)
    }

    fun setAccessToContactsAllowed(allowed: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "access_to_contacts_allowed", allowed)
    }

    fun setTopContactsCount(count: Int) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "top_contacts_count", count)
    }

    fun setAllContactsCount(count: Int) {
        // Writes the same count under two keys: all_contacts_count first, then
        // address_book_contacts_count through the private helper. Both writes use the broadcast
        // list.
        sendUserProperty(userPropertiesSendersBroadcast,
                "all_contacts_count", count)

        setAddressBookContactsCount(count)
    }

    /**
     * Private, so address_book_contacts_count can only be set through setAllContactsCount and
     * always equals the count last passed there.
     */
    private fun setAddressBookContactsCount(count: Int) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "address_book_contacts_count", count)
    }

    fun setAddressBookContactsWithPhotosCount(count: Int) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "address_book_contacts_with_photos_count", count)
    }

    fun setStoriesListPositionInSection(position: Int) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "stories_list_position_in_section", position)
    }

    fun setIsBackButtonHiddenOnConstructorForNewUser(isHidden: Boolean) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "is_back_button_hidden_on_constructor_for_new_user", isHidden)
    }

    /**
     * Goes to userPropertiesSendersAll, so senderOneSignal receives it too. It sends style.name,
     * while the events in this class send style.value, so the two texts may differ for the same
     * style.
     */
    fun setFaceStyle(style: MiraFaceStyle) =
            sendUserProperty(userPropertiesSendersAll, "face_style", style.name)

    fun setFacesCount(facesCount: Int) =
            sendUserProperty(userPropertiesSendersAll, "faces_count", facesCount)

    /**
     * subscription_status goes to every sender including senderOneSignal. subscriptions_count just
     * below uses the broadcast list only.
     */
    fun setSubscriptionStatus(status: MiraSubscriptionStatus) =
            sendUserProperty(userPropertiesSendersAll, "subscription_status", status.value)

    fun setSubscriptionsCount(count: Int) =
            sendUserProperty(userPropertiesSendersBroadcast, "subscriptions_count", count)

    fun setMonetizationOnboardingSkipButtonPosition(monetizationOnboardingSkipButtonPosition: MiraMonetizationOnboardingSkipButtonPosition) {
        sendUserProperty(userPropertiesSendersBroadcast,
                "monetization_onboarding_skip_button_position", monetizationOnboardingSkipButtonPosition.value)
    }

    fun setMonetizationIcon(icon: MiraMonetizationIcon) =
            sendUserProperty(userPropertiesSendersBroadcast, "monetization_icon", icon.value)

    fun setWhatsAppInstalled(whatsAppInstalled: Boolean) =
            sendUserProperty(userPropertiesSendersAll, "whatsapp_installed", whatsAppInstalled)

    /**
     * Uses the list without senderAmplitude and postHogSender. With all senders configured, the id
     * goes to senderFirebase, senderYandexMetrica and senderOneSignal. A null id is forwarded as
     * the value.
     */
    fun setAmplitudeDeviceId(deviceId: String?) =
            sendUserProperty(userPropertiesSendersAmplitudeDeviceId, "amplitude_device_id", deviceId)

    fun setToolbarRightIcon(icon: MiraToolbarRightIcon) =
            sendUserProperty(userPropertiesSendersBroadcast, "toolbar_right_icon", icon.value)

    /**
     * A Long total, passed through unchanged to every user-property sender including
     * senderOneSignal.
     */
    fun setStickersSentTotal(stickersSentTotal: Long) =
            sendUserProperty(userPropertiesSendersAll, "stickers_sent_total", stickersSentTotal)

    fun setStore(store: MiraStore) =
            sendUserProperty(userPropertiesSendersBroadcast, "store", store.value)

    fun setIsRandomFace(isRandomFace: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast, "is_random_face", isRandomFace)

    fun setLoggedIn(isLoggedIn: Boolean) =
            sendUserProperty(userPropertiesSendersBroadcast, "logged_in", isLoggedIn)

    /**
     * Sends app_started with no parameters, the same event name and sender list as
     * logEventAppStarted further down, so either call produces the same send.
     */
    fun logApplicationStarted() =
            sendEvent(eventSendersBroadcast, "app_started")

    /**
     * Both branches send the same two parameters; isFriendmoji only chooses between the
     * friendmoji_ and memoji_ event names.
     */
    fun logEventCameraScreenOpened(
            source: MiraCameraSource,
            from: MiraCameraOpenedFrom,
            isFriendmoji: Boolean,
    ) {
        val params = mapOf(
                "source_type" to source.value,
                "from" to from.value,
        )

        val evt = if (isFriendmoji) "friendmoji_camera_screen_opened" else "memoji_camera_screen_opened"

        sendEvent(eventSendersBroadcast, evt, params)
    }

    /**
     * The two public overloads differ only by hasFlash. This one passes null, so the event carries
     * no has_flash key at all rather than false.
     */
    fun logEventCameraPhotoTaken(
            source: MiraCameraSource,
            isFriendmoji: Boolean,
            destination: MiraDestination,
    ) = logEventCameraPhotoTakenInternal(source, isFriendmoji, destination, null)

    fun logEventCameraPhotoTaken(
            source: MiraCameraSource,
            isFriendmoji: Boolean,
            destination: MiraDestination,
            hasFlash: Boolean,
    ) = logEventCameraPhotoTakenInternal(source, isFriendmoji, destination, hasFlash)

    /**
     * Shared body of both photo-taken overloads. A mutable map lets has_flash be added after the
     * fixed keys.
     */
    private fun logEventCameraPhotoTakenInternal(
            source: MiraCameraSource,
            isFriendmoji: Boolean,
            destination: MiraDestination,
            hasFlash: Boolean?,
    ) {
        val params = mutableMapOf<String, Any>(
                "source_type" to source.value,
                "destination" to destination.value
        )

        // true and false are both recorded; only the null from the three-argument overload leaves
        // the key out.
        if (hasFlash != null) params["has_flash"] = hasFlash

        val evt = if (isFriendmoji) {
            "friendmoji_camera_photo_taken"
        } else {
            "memoji_camera_photo_taken"
        }

        sendEvent(eventSendersBroadcast, evt, params)
    }

    /**
     * The event name follows isFriendmoji, as in the other camera events; source_type and
     * destination are always sent.
     */
    fun logEventCameraToggle(
            source: MiraCameraSource,
            isFriendmoji: Boolean,
            destination: MiraDestination,
    ) {
        val params = mapOf(
                "source_type" to source.value,
                "destination" to destination.value
        )

        val evt = if (isFriendmoji) {
            "friendmoji_camera_toggle"
        } else {
            "memoji_camera_toggle"
        }

        sendEvent(eventSendersBroadcast, evt, params)
    }

    fun logEventAddStoryCameraToggle(
            source: MiraCameraSource,
    ) {
        val params = mapOf(
                "source_type" to source.value,
        )

        sendEvent(eventSendersBroadcast, "add_story_camera_toggle", params)
    }

    /**
     * isSuccess and isFriendmoji together choose one of four event names. For example, isSuccess
     * false with isFriendmoji true sends friendmoji_camera_failed_to_generate. error is added
     * whenever errorMessage is non-null, even when isSuccess is true.
     */
    fun logEventEmojiGenerationResult(
            source: MiraGenerateSource,
            destination: MiraDestination,
            isFriendmoji: Boolean,
            isSuccess: Boolean,
            errorMessage: String?,
    ) {
        val params = mutableMapOf<String, Any>(
                "source_type" to source.value,
                "destination" to destination.value
        )

        if (errorMessage != null) {
            params["error"] = errorMessage
        }

        when {
            // The four conditions cover every pair of Booleans, so exactly one branch runs. The
            // when is used as a statement and so needs no else.
            isSuccess && isFriendmoji -> {
                sendEvent(eventSendersBroadcast, "friendmoji_camera_emoji_generated", params)
            }
            isSuccess && !isFriendmoji -> {
                sendEvent(eventSendersBroadcast, "memoji_camera_emoji_generated", params)
            }
            !isSuccess && isFriendmoji -> {
                sendEvent(eventSendersBroadcast, "friendmoji_camera_failed_to_generate", params)
            }
            !isSuccess && !isFriendmoji -> {
                sendEvent(eventSendersBroadcast, "memoji_camera_failed_to_generate", params)
            }
        }
    }

    fun logFaceSelected(
            faceId: String,
            isFaceMyself: Boolean,
            source: MiraFaceSelectedSource,
    ) {
        // The flag goes out under the key is_memoji, filled from isFaceMyself.
        val params = mapOf(
                "face_id" to faceId,
                "is_memoji" to isFaceMyself,
                "source" to source.value
        )

        sendEvent(eventSendersBroadcast, "face_selected", params)
    }

    fun logEventFaceShared(
            faceId: String,
            facePosition: Int?,
            host: String?,
            from: MiraFaceSharedSource,
            style: MiraFaceStyle,
    ) {
        // face_id, from and style are always present. face_position and host are added only when
        // given, so a null leaves the key out instead of sending null.
        val params = mutableMapOf<String, Any>(
                "face_id" to faceId,
                "from" to from.value,
                "style" to style.value
        )

        if (facePosition != null) {
            params["face_position"] = facePosition
        }

        if (host != null) {
            params["host"] = host
        }

        sendEvent(eventSendersBroadcast, "face_shared", params)
    }

    fun logEventAppGrantAccessToCamera() =
            sendEvent(eventSendersBroadcast, "app_grant_access_to_camera")

    fun logEventAppDeniedAccessToCamera() =
            sendEvent(eventSendersBroadcast, "app_denied_access_to_camera")

    fun logEventAppGrantAccessToPhotos() =
            sendEvent(eventSendersBroadcast, "app_grant_access_to_photos")

    fun logEventAppDeniedAccessToPhotos() =
            sendEvent(eventSendersBroadcast, "app_denied_access_to_photos")

    fun logEventFriendmojiBannerOpenContactsTapped() =
            sendEvent(eventSendersBroadcast, "friendmoji_banner_open_contacts_tapped")

    /**
     * allowed is a parameter of this event. It is separate from the access_to_contacts_allowed
     * user property set by setAccessToContactsAllowed.
     */
    fun logEventFriendmojiAccessToContactsAllowed(isAllowed: Boolean) =
            sendEvent(eventSendersBroadcast, "friendmoji_access_to_contacts_allowed",
                    mapOf("allowed" to isAllowed))

    fun logEventFriendmojiContactAddFriendTapped(faceId: String) =
            sendEvent(eventSendersBroadcast, "friendmoji_contact_add_friend_tapped",
                    mapOf("face_id" to faceId))

    fun logEventFriendmojiFriendAvatarTapped(faceId: String) =
            sendEvent(eventSendersBroadcast, "friendmoji_friend_avatar_tapped",
                    mapOf("face_id" to faceId))

    fun logEventFriendmojiContactShareTapped(faceId: String) =
            sendEvent(eventSendersBroadcast, "friendmoji_contact_share_tapped",
                    mapOf("face_id" to faceId))

    fun logEventFriendmojiContactItemTapped(faceExists: Boolean, faceId: String?) {
        // The map is typed to allow nulls, but face_id is added only when non-null, so a missing
        // face produces face_exists alone.
        val params = mutableMapOf<String, Any?>("face_exists" to faceExists)

        if (faceId != null) {
            params["face_id"] = faceId
        }

        sendEvent(eventSendersBroadcast, "friendmoji_contact_item_tapped", params)
    }

    fun logEventFriendmojiContactAvatarTapped(faceExists: Boolean, faceId: String?) {
        val params = mutableMapOf<String, Any?>("face_exists" to faceExists)

        if (faceId != null) {
            params["face_id"] = faceId
        }

        sendEvent(eventSendersBroadcast, "friendmoji_contact_avatar_tapped", params)
    }

    fun logEventSearchShownStickersByCategoryId(
            categoryId: String,
    ) {
        // Receivers see only the event name and keys, here search_shown_stickers_by_hashtag with
        // category_id. Renaming the method leaves them unchanged, while editing these strings
        // changes what is recorded.
        val params = mapOf(
                "category_id" to categoryId,
        )

        sendEvent(eventSendersBroadcast, "search_shown_stickers_by_hashtag", params)
    }

    fun logEventKeyboardShownStickersByCategoryId(
            categoryId: String,
    ) {
        val params = mapOf(
                "category_id" to categoryId,
        )

        sendEvent(eventSendersBroadcast, "keyboard_shown_stickers_by_hashtag", params)
    }

    fun logEventInviteFriendsScreenOpened() {
        sendEvent(eventSendersBroadcast, "invite_friends_screen_opened")
    }

    fun logEventInviteFriendsSkipTapped() {
        sendEvent(eventSendersBroadcast, "invite_friends_skip_tapped")
    }

    fun logEventInviteFriendsLinkShared(
            host: String,
    ) {
        val params = mapOf(
                "host" to host,
        )

        sendEvent(eventSendersBroadcast, "invite_friends_link_shared", params)
    }

    fun logEventFaceUpdated(
            faceId: String,
            type: MiraFaceUpdateType,
            name: String,
            value: String,
    ) {
        // Sent through eventSendersFaceUpdated, so only senderFirebase and senderYandexMetrica
        // receive face_updated. type goes out as type.value, and name and value exactly as given.
        val params = mapOf(
                "face_id" to faceId,
                "type" to type.value,
                "name" to name,
                "value" to value,
        )

        sendEvent(eventSendersFaceUpdated, "face_updated", params)
    }

    fun logEventFaceAdded(
            isMemoji: Boolean,
            source: MiraFaceAddedSource,
            context: MiraFaceAddedContext,
    ) {
        // Also sent through eventSendersFaceUpdated. The String-source overload near the end of
        // the class sends the same face_added name through eventSendersBroadcast instead.
        val params = mapOf(
                "is_memoji" to isMemoji,
                "source" to source.value,
                "context" to context.value,
        )

        sendEvent(eventSendersFaceUpdated, "face_added", params)
    }

    fun logEventFaceRemoved(
            faceId: String,
            source: MiraFaceRemovedSource,
    ) {
        // face_removed uses the broadcast list, not the face-updated list used by the added and
        // updated events.
        val params = mapOf(
                "face_id" to faceId,
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "face_removed", params)
    }

    fun logEventFaceRated(
            faceId: String,
            stars: Int,
            comment: String?,
            style: MiraFaceStyle,
            afterTune: Boolean,
    ) {
        // comment is added only when non-null; an empty or blank comment is still sent, unlike the
        // blank check in logEventStickerShareFeedback.
        val params = mutableMapOf<String, Any>(
                "face_id" to faceId,
                "stars" to stars,
                "after_tune" to afterTune,
                "style" to style.value,
        )

        if (comment != null) {
            params["comment"] = comment
        }

        sendEvent(eventSendersBroadcast, "face_rated", params)
    }

    fun logEventStickerEditorStickerShared(
            host: String,
            hostPosition: Int,
            text: String,
            style: MiraFaceStyle,
            shareType: MiraStickerShareType,
    ) {
        // A fixed five-key map; style and shareType are sent through their value fields.
        val params = mapOf(
                "host" to host,
                "host_position" to hostPosition,
                "text" to text,
                "style" to style.value,
                "share_type" to shareType.value,
        )

        sendEvent(eventSendersBroadcast, "sticker_editor_sticker_shared", params)
    }

    /**
     * Public overload with a pack name: forwards to the private eleven-argument version with
     * categorySource and categoryId both null. The call is positional, and categoryId and
     * whatsappPackName are both nullable Strings, so swapping them would still compile and put the
     * pack name under category_id.
     */
    fun logEventMainStickerTapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            source: MiraStickerSource,
            whatsappPackName: String?,
            subscriptionStatus: MiraSubscriptionStatus,
    ) = logEventMainStickerTapped(
            emotion, isFriendmoji, position, language, isPaid, style, source, null, null, whatsappPackName,
            subscriptionStatus,
    )

    /**
     * No pack name and no category: all three optional arguments are null. The event then has only
     * the base keys, plus subscription_status when isPaid.
     */
    fun logEventMainStickerTapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            source: MiraStickerSource,
            subscriptionStatus: MiraSubscriptionStatus,
    ) = logEventMainStickerTapped(
            emotion, isFriendmoji, position, language, isPaid, style, source, null, null, null,
            subscriptionStatus,
    )

    /**
     * Forwards the category source while categoryId and the pack name stay null. Overloads are
     * told apart by type: MiraCategorySource here, a String categoryId in the next one.
     */
    fun logEventMainStickerTapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            categorySource: MiraCategorySource,
            source: MiraStickerSource,
            subscriptionStatus: MiraSubscriptionStatus,
    ) = logEventMainStickerTapped(
            emotion, isFriendmoji, position, language, isPaid, style, source, categorySource, null, null,
            subscriptionStatus,
    )

    fun logEventMainStickerTapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            categoryId: String,
            source: MiraStickerSource,
            subscriptionStatus: MiraSubscriptionStatus,
    ) {
        // Does not use the private helper. Builds its own map with category_source fixed to the
        // literal "category" and category_id set, and has no way to add pack_name.
        val params = mutableMapOf<String, Any?>(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "language" to language,
                "is_paid" to isPaid,
                "style" to style.value,
                "from" to source.value,
                "category_source" to "category",
                "category_id" to categoryId,
        )

        // subscription_status is recorded only for paid stickers; for free ones the
        // subscriptionStatus argument has no effect.
        if (isPaid) {
            params["subscription_status"] = subscriptionStatus.value
        }

        sendEvent(eventSendersBroadcast, "main_sticker_tapped", params)
    }

    /**
     * The base keys are always present, language even when null. pack_name, category_source and
     * category_id are each added only when non-null, and subscription_status only when isPaid.
     * Worked case: isPaid false, categorySource given and the rest null gives the seven base keys
     * plus category_source.
     */
    private fun logEventMainStickerTapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            source: MiraStickerSource,
            categorySource: MiraCategorySource?,
            categoryId: String?,
            whatsappPackName: String?,
            subscriptionStatus: MiraSubscriptionStatus,
    ) {
        val params = mutableMapOf<String, Any?>(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "language" to language,
                "is_paid" to isPaid,
                "style" to style.value,
                "from" to source.value,
        )

        if (whatsappPackName != null) {
            params["pack_name"] = whatsappPackName
        }

        if (categorySource != null) {
            params["category_source"] = categorySource.value
        }

        if (categoryId != null) {
            params["category_id"] = categoryId
        }

        if (isPaid) {
            params["subscription_status"] = subscriptionStatus.value
        }

        sendEvent(eventSendersBroadcast, "main_sticker_tapped", params)
    }

    /**
     * Forwards with categorySource and categoryId null and the caller's source. The helper's
     * positional order is categorySource, categoryId, then source, and whatsappPackName comes
     * last.
     */
    fun logEventMainStickerShared(
            host: String,
            hostPosition: Int,
            isFriendmoji: Boolean,
            emotion: String,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            source: MiraStickerSource,
            shareType: MiraStickerShareType,
            whatsappPackName: String?,
    ) = logEventMainStickerShared(
            host, hostPosition, isFriendmoji, emotion, position, language, isPaid, style, null, null, source,
            shareType, whatsappPackName,
    )

    fun logEventMainStickerShared(
            host: String,
            hostPosition: Int,
            isFriendmoji: Boolean,
            emotion: String,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            categoryId: String,
            shareType: MiraStickerShareType,
    ) {
        // Own map: from is fixed to MiraStickerSource.MEMOJI.value and category_source to
        // "category". No pack_name key is written.
        val params = mutableMapOf<String, Any?>(
                "from" to MiraStickerSource.MEMOJI.value,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "host_position" to hostPosition,
                "position" to position,
                "language" to language,
                "is_paid" to isPaid,
                "style" to style.value,
                "share_type" to shareType.value,
                "category_source" to "category",
                "category_id" to categoryId,
        )

        sendEvent(eventSendersBroadcast, "main_sticker_shared", params)
    }

    /**
     * Forces source to MEMOJI and whatsappPackName to null. Beyond the base keys, the helper
     * therefore adds only category_source.
     */
    fun logEventMainStickerShared(
            host: String,
            hostPosition: Int,
            isFriendmoji: Boolean,
            emotion: String,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            categorySource: MiraCategorySource,
            shareType: MiraStickerShareType,
    ) = logEventMainStickerShared(
            host, hostPosition, isFriendmoji, emotion, position, language, isPaid, style, categorySource, null,
            MiraStickerSource.MEMOJI,
            shareType, null,
    )

    private fun logEventMainStickerShared(
            host: String,
            hostPosition: Int,
            isFriendmoji: Boolean,
            emotion: String,
            position: Int,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            categorySource: MiraCategorySource?,
            categoryId: String?,
            source: MiraStickerSource,
            shareType: MiraStickerShareType,
            whatsappPackName: String?,
    ) {
        // Ten base keys are always present, with language possibly null. pack_name,
        // category_source and category_id follow the same add-only-when-non-null rule as the
        // tapped helper. No subscription_status key is ever written for shared stickers.
        val params = mutableMapOf<String, Any?>(
                "from" to source.value,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "host_position" to hostPosition,
                "position" to position,
                "language" to language,
                "is_paid" to isPaid,
                "style" to style.value,
                "share_type" to shareType.value,
        )

        if (whatsappPackName != null) {
            params["pack_name"] = whatsappPackName
        }

        if (categorySource != null) {
            params["category_source"] = categorySource.value
        }

        if (categoryId != null) {
            params["category_id"] = categoryId
        }

        sendEvent(eventSendersBroadcast, "main_sticker_shared", params)
    }

    fun logEventKeyboardStickerShared(
            host: String,
            isFriendmoji: Boolean,
            emotion: String,
            isRecent: Boolean,
            isPaid: Boolean,
            position: Int,
            language: String?,
            style: MiraFaceStyle,
            from: MiraKeyboardStickerSharedSource,
            shareType: MiraStickerShareType,
    ) {
        // A fixed ten-key map. mapOf keeps every pair, so language is included even when it is
        // null.
        val params = mapOf(
                "from" to from.value,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "is_paid" to isPaid,
                "host" to host,
                "position" to position,
                "language" to language,
                "style" to style.value,
                "is_recent" to isRecent,
                "share_type" to shareType.value,
        )

        sendEvent(eventSendersBroadcast, "keyboard_sticker_shared", params)
    }

    fun logEventInviteFriendsItemTapped(host: String) {
        val params = mapOf(
                "host" to host,
        )

        sendEvent(eventSendersBroadcast, "invite_friends_item_tapped", params)
    }

    fun logEventInviteFriendsItemMoreTapped() {
        sendEvent(eventSendersBroadcast, "invite_friends_item_more_tapped")
    }

    fun logEventMainScreenTabChanged(
            destination: MiraMainScreenDestination,
    ) {
        // The tab destination is sent through its value field under destination, the same key name
        // the face picker events use for a different enum.
        val params = mapOf(
                "destination" to destination.value,
        )

        sendEvent(eventSendersBroadcast, "main_screen_tab_changed", params)
    }

    fun logEventMainScreenFacePickerTapped(
            source: MiraFacepickerSource,
    ) {
        val params = mapOf(
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "main_screen_face_picker_tapped", params)
    }

    fun logEventFacePickerAddNewFaceTapped(
            destination: MiraDestination,
    ) {
        val params = mapOf(
                "destination" to destination.value,
        )

        sendEvent(eventSendersBroadcast, "face_picker_add_new_face_tapped", params)
    }

    fun logEventFacePickerFaceTapped(
            destination: MiraDestination,
    ) {
        val params = mapOf(
                "destination" to destination.value,
        )

        sendEvent(eventSendersBroadcast, "face_picker_face_tapped", params)
    }

    fun logEventShareFaceButtonTapped(
            faceId: String,
            style: MiraFaceStyle,
            source: MiraFaceSharedSource,
    ) {
        // Shares its event name with the one-argument logEventShareFaceButtonTapped further down,
        // which sends only face_id.
        val params = mapOf(
                "face_id" to faceId,
                "style" to style.value,
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "share_face_button_tapped", params)
    }

    fun logEventMainScreenCategoryTabChanged(
            destination: MiraCategoryTabDestination,
            event: MiraCategoryTabEvent,
            source: MiraCategoryTabChangedSource,
    ) {
        // Both overloads share this event name. This one sends destination.value; the next sends
        // the literal "category" plus category_id. The overload is chosen by the type of the first
        // argument.
        val params = mapOf(
                "destination" to destination.value,
                "event" to event.value,
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "main_screen_category_tab_changed", params)
    }

    fun logEventMainScreenCategoryTabChanged(
            categoryId: String,
            event: MiraCategoryTabEvent,
            source: MiraCategoryTabChangedSource,
    ) {
        // The literal "category" stands in the destination slot so category tabs use the same key
        // as enum destinations, with the actual id carried separately under category_id.
        val params = mapOf(
                "destination" to "category",
                "category_id" to categoryId,
                "event" to event.value,
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "main_screen_category_tab_changed", params)
    }

    fun logEventShowMoreStickersTapped(destination: MiraCategoryTabDestination) {
        // The event name is load_more_stickers_tapped. The categoryId overload below adds
        // destination "category" and category_id, in the same shape as the tab-changed event.
        val params = mapOf(
                "destination" to destination.value,
        )

        sendEvent(eventSendersBroadcast, "load_more_stickers_tapped", params)
    }

    fun logEventShowMoreStickersTapped(categoryId: String) {
        val params = mapOf(
                "destination" to "category",
                "category_id" to categoryId,
        )

        sendEvent(eventSendersBroadcast, "load_more_stickers_tapped", params)
    }

    fun logEventAddStoryTapped() {
        sendEvent(eventSendersBroadcast, "add_story_tapped")
    }

    fun logEventConstructorScreenOpened(
            from: MiraConstructorSource,
    ) {
        val params = mapOf(
                "from" to from.value,
        )

        sendEvent(eventSendersBroadcast, "constructor_screen_opened", params)
    }

    ////////////////////////////
    // Create StickerPack screen
    ////////////////////////////

    fun logEventStickerPackCreateStickerPackTapped() {
        // No parameters; only the fact of the tap is sent to the broadcast list.
        sendEvent(eventSendersBroadcast, "stickerpack_create_stickerpack_tapped")
    }

    ////////////////////////////
    // Edit group name screen
    ////////////////////////////

    fun logEventEditStickerPackNameSaveTapped(
            name: String,
    ) {
        val params = mapOf(
                "name" to name,
        )

        sendEvent(eventSendersBroadcast, "edit_stickerpack_name_save_tapped", params)
    }

    fun logEventStickerPackFriendFaceTapped(
            friendFaceId: String,
    ) {
        // The face id goes out under friend_face, without an _id suffix, under the event name
        // create_stickerpack_friend_face_tapped.
        val params = mapOf(
                "friend_face" to friendFaceId,
        )

        sendEvent(eventSendersBroadcast, "create_stickerpack_friend_face_tapped", params)
    }

    fun logEventCreateStickerPackCreateTapped(
            name: String,
            stickersCount: Int,
    ) {
        // name is sent as typed, so an empty name is recorded as an empty string; stickersCount is
        // not checked against any limit.
        val params = mapOf(
                "name" to name,
                "stickers_count" to stickersCount,
        )

        sendEvent(eventSendersBroadcast, "create_stickerpack_create_tapped", params)
    }

    fun logEventCreateStickerPackStickerSelected(
            emotion: String,
            isFriendmoji: Boolean,
            isPaid: Boolean,
            position: Int,
            destination: MiraCategoryTabDestination,
    ) {
        // Enum destination form. The categoryId overload below uses the literal "category" and
        // adds category_id, like the other category-aware events.
        val params = mapOf(
                "emotion" to emotion,
                "destination" to destination.value,
                "is_friendmoji" to isFriendmoji,
                "is_paid" to isPaid,
                "position" to position,
        )

        sendEvent(eventSendersBroadcast, "create_stickerpack_sticker_selected", params)
    }

    fun logEventCreateStickerPackStickerSelected(
            emotion: String,
            isFriendmoji: Boolean,
            isPaid: Boolean,
            position: Int,
            categoryId: String,
    ) {
        val params = mapOf(
                "emotion" to emotion,
                "destination" to "category",
                "category_id" to categoryId,
                "is_friendmoji" to isFriendmoji,
                "is_paid" to isPaid,
                "position" to position,
        )

        sendEvent(eventSendersBroadcast, "create_stickerpack_sticker_selected", params)
    }

    fun logEventStickerPackExportTapped(
            stickerPackName: String,
            host: MiraExportStickerPackSource,
            custom: Boolean,
            style: MiraFaceStyle,
            subscriptionStatus: MiraSubscriptionStatus,
    ) {
        // subscription_status is always sent here, whereas main_sticker_tapped writes it only for
        // paid stickers.
        val params = mapOf(
                "name" to stickerPackName,
                "host" to host.value,
                "custom" to custom,
                "style" to style.value,
                "subscription_status" to subscriptionStatus.value,
        )

        sendEvent(eventSendersBroadcast, "stickerpack_export_tapped", params)
    }

    ////////////////////////////
    // GDPR screen
    ////////////////////////////

    fun logEventGdprScreenOpened(destination: MiraDestination) {
        // gdpr_screen_opened is also sent with no parameters by the overload further down; both
        // produce the same event name.
        val params = mapOf(
                "destination" to destination.value,
        )

        sendEvent(eventSendersBroadcast, "gdpr_screen_opened", params)
    }

    fun logEventGdprGetStickersTapped() {
        sendEvent(eventSendersBroadcast, "gdpr_get_stickers_tapped")
    }

    ////////////////////////////
    // BANNER IMESSAGE screen
    ////////////////////////////

    fun logEventBannerImessageScreenOpened() {
        sendEvent(eventSendersBroadcast, "banner_imessage_screen_opened")
    }

    fun logEventBannerImessageOpenTapped() {
        sendEvent(eventSendersBroadcast, "banner_imessage_open_tapped")
    }

    ////////////////////////////
    // MAIN SCREEN
    ////////////////////////////

    fun logEventImessageMainScreenOpened() {
        sendEvent(eventSendersBroadcast, "imessage_main_screen_opened")
    }

    fun logEventImessageMainScreenPairedStickersTapped() {
        sendEvent(eventSendersBroadcast, "imessage_main_screen_paired_stickers_tapped")
    }

    ////////////////////////////
    // TAKE PHOTO ONBOARDING
    ////////////////////////////

    fun logEventImessageTakePhotoOnboardingScreenOpened() {
        sendEvent(eventSendersBroadcast, "imessage_take_photo_onboarding_screen_opened")
    }

    ////////////////////////////
    // NO CAMERA ONBOARDING
    ////////////////////////////

    fun logEventImessageNoCameraOnboardingScreenOpened() {
        sendEvent(eventSendersBroadcast, "imessage_no_camera_onboarding_screen_opened")
    }

    fun logEventImessageNoCameraOnboardingCameraRollTapped() {
        sendEvent(eventSendersBroadcast, "imessage_no_camera_onboarding_camera_roll_tapped")
    }

    ////////////////////////////
    // ENABLE CAMERA PERMISSION ONBOARDING
    ////////////////////////////

    fun logEventImessageEnableCameraPermissionOnboardingScreenOpened() {
        sendEvent(eventSendersBroadcast, "imessage_enable_camera_permission_onboarding_screen_opened")
    }

    fun logEventImessageEnableCameraPermissionOnboardingOpenSettingsTapped() {
        sendEvent(eventSendersBroadcast, "imessage_enable_camera_permission_onboarding_open_settings_tapped")
    }

    ////////////////////////////
    // ADD FRIEND ONBOARDING
    ////////////////////////////

    fun logEventImessageAddFriendOnboardingScreenOpened() {
        sendEvent(eventSendersBroadcast, "imessage_add_friend_onboarding_screen_opened")
    }

    fun logEventImessageAddFriendOnboardingAddTapped() {
        sendEvent(eventSendersBroadcast, "imessage_add_friend_onboarding_add_tapped")
    }

    fun logEventImessageAddFriendOnboardingOpenSettingsTapped() {
        sendEvent(eventSendersBroadcast, "imessage_add_friend_onboarding_open_settings_tapped")
    }

    ////////////////////////////
    // PAIR STICKERS SCREEN
    ////////////////////////////

    fun logEventImessagePairedStickersFriendFaceChanged(friendFaceId: String) {
        // The face id goes out under friend_face_id, a different key from the friend_face used by
        // the sticker pack event.
        val params = mapOf(
                "friend_face_id" to friendFaceId,
        )

        sendEvent(eventSendersBroadcast, "imessage_paired_stickers_friend_face_changed", params)
    }

    fun logEventImessagePairedStickersAddFaceTapped() {
        sendEvent(eventSendersBroadcast, "imessage_paired_stickers_add_face_tapped")
    }

    ////////////////////////////
    // SEARCH
    ////////////////////////////

    fun logEventSearchShownStickersByKeyword(
            keyword: String,
            destination: MiraDestination,
    ) {
        // This overload and the one-argument overload further down share the event name; only this
        // one adds destination.
        val params = mapOf(
                "keyword" to keyword,
                "destination" to destination.value,
        )

        sendEvent(eventSendersBroadcast, "search_shown_stickers_by_keyword", params)
    }

    fun logEventSearchShownStickersBySearchString(
            searchString: String,
            destination: MiraDestination,
    ) {
        val params = mapOf(
                "searchString" to searchString,
                "destination" to destination.value,
        )

        sendEvent(eventSendersBroadcast, "search_shown_stickers_by_search_string", params)
    }

    ////////////////////////////
    // iMessage
    ////////////////////////////

    fun logEventImessageStickerTapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            categorySource: MiraCategorySource,
            style: MiraFaceStyle,
    ) {
        val params = mutableMapOf<String, Any?>(
                "host" to IMESSAGE_EXTENSION_HOST,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "language" to language,
                "style" to style.value,
                "category_source" to categorySource.value,
        )

        sendEvent(eventSendersBroadcast, "messages_sticker_tapped", params)
    }

    fun logEventImessageStickerTapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            categoryId: String,
            style: MiraFaceStyle,
    ) {
        val params = mutableMapOf<String, Any?>(
                "host" to IMESSAGE_EXTENSION_HOST,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "language" to language,
                "style" to style.value,
                "category_source" to "category",
                "category_id" to categoryId,
        )

        sendEvent(eventSendersBroadcast, "messages_sticker_tapped", params)
    }

    ////////////////////////////
    // Feedback
    ////////////////////////////

    fun logEventStickerShareFeedback(
            emotion: String,
            items: Set<String>,
            comment: String?,
    ) {
        // emotion is the only key always sent. The Set itself goes in as checked_items, not joined
        // into text, and only when non-empty. comment is kept only when non-null and not blank, so
        // a comment of just spaces is dropped.
        val params = mutableMapOf<String, Any>(
                "emotion" to emotion
        )

        if (items.isNotEmpty()) {
            params["checked_items"] = items
        }

        if (comment != null && comment.isNotBlank()) {
            params["comment"] = comment
        }

        sendEvent(eventSendersBroadcast, "sticker_share_feedback", params)
    }

    ////////////////////////////
    // AddStory screen
    ////////////////////////////

    fun logEventAddStoryStickerSelected(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            isPaid: Boolean,
    ) {
        // This overload sends is_paid and keeps a null language in the map. The overload with host
        // further down omits language when it is null.
        val params = mapOf(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "language" to language,
                "is_paid" to isPaid,
        )

        sendEvent(eventSendersBroadcast, "add_story_sticker_selected", params)
    }

    ////////////////////////////
    // MainScreen ...
    ////////////////////////////

    fun logEventStoryItemTapped(
            storyEmotion: String,
            position: Int,
            isPaid: Boolean,
    ) {
        // A fixed three-key map under story_item_tapped; the emotion goes out under story_emotion,
        // as in predefined story shares.
        val params = mapOf(
                "story_emotion" to storyEmotion,
                "position" to position,
                "is_paid" to isPaid,
        )

        sendEvent(eventSendersBroadcast, "story_item_tapped", params)
    }

    /**
     * Predefined stories put the emotion under story_emotion, leave emotion and is_friendmoji out,
     * and set custom to false.
     */
    fun logEventStoryPredefinedShared(
            host: String,
            storyEmotion: String,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
    ) = logEventStoryShared(
            host, null, null, storyEmotion, language, isPaid, style, false
    )

    /**
     * User-created stories send emotion and is_friendmoji, no story_emotion, and set custom to
     * true.
     */
    fun logEventStoryUserCreatedShared(
            host: String,
            emotion: String,
            isFriendmoji: Boolean,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
    ) = logEventStoryShared(
            host, emotion, isFriendmoji, null, language, isPaid, style, true
    )

    /**
     * Same result as logEventStoryUserCreatedShared, except that is_paid is always false.
     */
    @Deprecated("Use function logEventStoryUserCreatedShared.")
    fun logEventStoryShared(
            host: String,
            emotion: String,
            isFriendmoji: Boolean,
            language: String?,
            style: MiraFaceStyle, // TODO add param isPaid: Boolean
    ) = logEventStoryShared(host, emotion, isFriendmoji, null, language, false, style, true)

    /**
     * Same result as logEventStoryPredefinedShared, except that is_paid is always false.
     */
    @Deprecated("Use function logEventStoryPredefinedShared.")
    fun logEventStoryShared(
            host: String,
            storyEmotion: String,
            language: String?,
            style: MiraFaceStyle, // TODO add param isPaid: Boolean
    ) = logEventStoryShared(host, null, null, storyEmotion, language, false, style, false)

    private fun logEventStoryShared(
            host: String,
            emotion: String?,
            isFriendmoji: Boolean?,
            storyEmotion: String?,
            language: String?,
            isPaid: Boolean,
            style: MiraFaceStyle,
            custom: Boolean,
    ) {
        // Shared body of the four story overloads. host, language, is_paid, style and custom are
        // always written; emotion, is_friendmoji and story_emotion appear only when non-null. The
        // event name add_story_shared_sticker is also sent by logEventAddStorySharedSticker.
        val params = mutableMapOf<String, Any?>(
                "host" to host,
                "language" to language,
                "is_paid" to isPaid,
                "style" to style.value,
                "custom" to custom,
        )

        if (emotion != null) {
            params["emotion"] = emotion
        }

        if (isFriendmoji != null) {
            params["is_friendmoji"] = isFriendmoji
        }

        if (storyEmotion != null) {
            params["story_emotion"] = storyEmotion
        }

        sendEvent(eventSendersBroadcast, "add_story_shared_sticker", params)
    }

    fun logEventChangeStyleTapped(
            style: MiraFaceStyle,
            source: MiraChangeStyleSource,
    ) {
        val params = mapOf(
                "style" to style.value,
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "change_style_tapped", params)
    }

    fun logEventLoginStarted(
            source: MiraLoginSource,
    ) {
        // The login events all send the source under source_type, not under source.
        val params = mapOf(
                "source_type" to source.value,
        )

        sendEvent(eventSendersBroadcast, "login_screen_started", params)
    }

    fun logEventLoginSuccess(source: MiraLoginSource) {
        val params = mapOf(
                "source_type" to source.value,
        )

        sendEvent(eventSendersBroadcast, "login_success", params)
    }

    fun logEventLoginFailed(source: MiraLoginSource, errorMessage: String?) {
        // A null message becomes "Unknown error", so error is always a non-null string.
        val params = mapOf(
                "source_type" to source.value,
                "error" to (errorMessage ?: "Unknown error"),
        )

        sendEvent(eventSendersBroadcast, "login_failed", params)
    }

    fun logEventLoginScreenOpened() {
        sendEvent(eventSendersBroadcast, "login_screen_opened")
    }

    fun logEventWantToChangeCatButtonTapped() {
        sendEvent(eventSendersBroadcast, "want_to_change_cat_button_tapped")
    }

    fun logEventDeleteAccountButtonTapped() {
        sendEvent(eventSendersBroadcast, "delete_account_button_tapped")
    }

    fun logEventMonetizationOnboardingScreenOpened(
            from: MiraMonetizationOnboardingSource,
            version: MiraMonetizationOnboardingVersion,
    ) {
        // Enum version form: from is the source value and version comes from version.version.
        val params = mapOf(
                "from" to from.value,
                "version" to version.version,
        )

        sendEvent(eventSendersBroadcast, "monetization_onboarding_screen_opened", params)
    }

    fun logEventMonetizationOnboardingScreenOpened(
            firstStartLocation: MiraMonetizationOnboardingFirstStartLocation,
            version: MiraMonetizationOnboardingVersion,
    ) {
        // check throws IllegalStateException with this message before any map is built, so
        // DO_NOT_SHOW never produces an event and the caller gets the exception.
        check(firstStartLocation != MiraMonetizationOnboardingFirstStartLocation.DO_NOT_SHOW) { "This first start location is not acceptable here." }

        // from is fixed to the ONBOARDING source value, and the location goes under its own
        // first_start_location key.
        val params = mapOf(
                "from" to MiraMonetizationOnboardingSource.ONBOARDING.value,
                "first_start_location" to firstStartLocation.value,
                "version" to version.version,
        )

        sendEvent(eventSendersBroadcast, "monetization_onboarding_screen_opened", params)
    }

    fun logEventSubscriptionPlanTapped(skuId: String) {
        val params = mapOf(
                "sku_id" to skuId,
        )

        sendEvent(eventSendersBroadcast, "subscription_plan_tapped", params)
    }

    fun logEventSubscriptionButtonTapped(skuId: String) {
        val params = mapOf(
                "sku_id" to skuId,
        )

        sendEvent(eventSendersBroadcast, "subscription_button_tapped", params)
    }

    fun logEventSubscriptionPurchased(skuId: String, priceInUsd: String) {
        // usd_price is sent as the given String; no parsing or currency formatting happens here.
        val params = mapOf(
                "sku_id" to skuId,
                "usd_price" to priceInUsd
        )

        sendEvent(eventSendersBroadcast, "subscription_purchased", params)
    }

    fun logEventGetPremiumButtonTapped() {
        sendEvent(eventSendersBroadcast, "get_premium_button_tapped")
    }

    fun logEventChooseStyleButtonTapped(style: MiraFaceStyle, from: MiraChangeStyleSource) {
        // This event sends the style under style and the source under from, while
        // change_style_tapped above uses source.
        val params = mapOf(
                "style" to style.value,
                "from" to from.value
        )

        sendEvent(eventSendersBroadcast, "choose_style_button_tapped", params)
    }

    fun logEventMonetizationOnboardingSkipButtonTapped(position: MiraMonetizationOnboardingSkipButtonPosition) {
        // The key repeats the user-property name monetization_onboarding_skip_button_position, but
        // here it is an event parameter.
        val params = mapOf(
                "monetization_onboarding_skip_button_position" to position.value
        )

        sendEvent(eventSendersBroadcast, "monetization_onboarding_skip_button_tapped", params)
    }

    fun logEventWhatsAppMonetizationOnboardingScreenOpened() {
        sendEvent(eventSendersBroadcast, "whatsapp_monetization_onboarding_screen_opened")
    }

    fun logEventCameraGalleryOpened(isFriendmoji: Boolean) {
        // Only the event name depends on isFriendmoji; no parameters are sent.
        val evt = if (isFriendmoji) "friendmoji_camera_gallery_opened" else "memoji_camera_gallery_opened"

        sendEvent(eventSendersBroadcast, evt)
    }

    fun logEventMainScreenBannerTapped(
            bannerType: MiraBannerType,
            isFriendmoji: Boolean,
    ) {
        // from is text derived from isFriendmoji: true gives "friendmoji", false gives "memoji".
        val params = mapOf(
                "banner" to bannerType.value,
                "from" to if (isFriendmoji) "friendmoji" else "memoji",
        )

        sendEvent(eventSendersBroadcast, "main_banner_tapped", params)
    }

    ////////////////////////////
    // Decide Wheel
    ////////////////////////////

    fun logEventDecideWheelSpinStarted(questionId: String, faceStyle: MiraFaceStyle) {
        // The decide-wheel events send the style under face_style, not under the style key used
        // elsewhere.
        val params = mapOf(
                "question_id" to questionId,
                "face_style" to faceStyle.value
        )

        sendEvent(eventSendersBroadcast, "decide_wheel_spin_started", params)
    }

    fun logEventDecideWheelSharePressed(stickerId: String, questionId: String, faceStyle: MiraFaceStyle) {
        val params = mapOf(
                "sticker_id" to stickerId,
                "question_id" to questionId,
                "face_style" to faceStyle.value
        )

        sendEvent(eventSendersBroadcast, "decide_wheel_share_pressed", params)
    }

    fun logEventDecideWheelChangeQuestionPressed() {
        sendEvent(eventSendersBroadcast, "decide_wheel_change_question_presed")
    }

    fun logEventDecideWheelQuestionChanged(questionId: String) {
        val params = mapOf(
                "question_id" to questionId
        )

        sendEvent(eventSendersBroadcast, "decide_wheel_question_changed", params)
    }

    /**
     * Public overload with a free-form String source. It fixes context to CAMERA and goes through
     * eventSendersBroadcast, so face_added reaches every event sender here, while the enum
     * overload reaches only the face-updated list.
     */
    fun logEventFaceAdded(isMemoji: Boolean, source: String) =
            logEventFaceAdded(isMemoji, source, MiraFaceAddedContext.CAMERA)

    /**
     * Private, so callers of the String form cannot pick a context. It writes the same three keys
     * as the enum overload, but source is the raw string.
     */
    private fun logEventFaceAdded(isMemoji: Boolean, source: String, context: MiraFaceAddedContext) {
        val params = mapOf(
                "is_memoji" to isMemoji,
                "source" to source,
                "context" to context.value,
        )

        sendEvent(eventSendersBroadcast, "face_added", params)
    }

    fun logEventShareFaceSwitched(faceId: String) {
        val params = mapOf(
                "face_id" to faceId,
        )

        sendEvent(eventSendersBroadcast, "share_face_switched", params)
    }

    fun logEventShareFaceButtonTapped(faceId: String) {
        // Shares share_face_button_tapped with the three-argument overload; this one sends face_id
        // only.
        val params = mapOf(
                "face_id" to faceId,
        )

        sendEvent(eventSendersBroadcast, "share_face_button_tapped", params)
    }

    fun logEventFaceLinkDialogOpened(faceId: String) {
        val params = mapOf(
                "face_id" to faceId
        )

        sendEvent(eventSendersBroadcast, "face_link_dialog_opened", params)
    }

    fun logEventFaceLinkDialogYesTapped(faceId: String) {
        val params = mapOf(
                "face_id" to faceId
        )

        sendEvent(eventSendersBroadcast, "face_link_dialog_yes_tapped", params)
    }

    fun logEventFaceLinkDialogNoTapped(faceId: String) {
        val params = mapOf(
                "face_id" to faceId
        )

        sendEvent(eventSendersBroadcast, "face_link_dialog_no_tapped", params)
    }

    fun logEventStickerEditorOpened(from: MiraStickerEditorSource) {
        val params = mapOf(
                "from" to from.value,
        )

        sendEvent(eventSendersBroadcast, "sticker_editor_opened", params)
    }

    fun logEventStickerEditorKeyboardOpened(from: MiraStickerEditorSource) {
        val params = mapOf(
                "from" to from.value,
        )

        sendEvent(eventSendersBroadcast, "sticker_editor_keyboard_opened", params)
    }

    fun logEventStickerEditorStickerUpdated(type: MiraStickerEditorType, value: String) {
        // Both overloads use the key value. This one carries a String, and the Int overload below
        // carries an id, so the value type reaching the senders differs between them.
        val params = mapOf(
                "type" to type.value,
                "value" to value,
        )

        sendEvent(eventSendersBroadcast, "sticker_editor_sticker_updated", params)
    }

    fun logEventStickerEditorStickerUpdated(type: MiraStickerEditorType, id: Int) {
        val params = mapOf(
                "type" to type.value,
                "value" to id,
        )

        sendEvent(eventSendersBroadcast, "sticker_editor_sticker_updated", params)
    }

    ////////////////////////////
    // AddStory screen
    ////////////////////////////

    fun logEventAddStoryScreenOpened() {
        sendEvent(eventSendersBroadcast, "add_story_screen_opened")
    }

    fun logEventAddStoryClosed() {
        sendEvent(eventSendersBroadcast, "add_story_closed")
    }

    fun logEventAddStoryCameraPhotoTaken() {
        sendEvent(eventSendersBroadcast, "add_story_camera_photo_taken")
    }

    fun logEventAddStoryPhotoLibraryOpened() {
        sendEvent(eventSendersBroadcast, "add_story_photo_library_opened")
    }

    fun logEventAddStoryPhotoLibraryPhotoSelected() {
        sendEvent(eventSendersBroadcast, "add_story_photo_library_photo_selected")
    }

    fun logEventAddStoryBackgroundColorSelected(color: String) {
        // color is sent exactly as passed; no format is enforced here.
        val params = mapOf(
                "color" to color,
        )

        sendEvent(eventSendersBroadcast, "add_story_background_color_selected", params)
    }

    fun logEventAddStoryStickerSelected(
            emotion: String,
            isFriendmoji: Boolean,
            host: String,
            position: Int,
            language: String?,
    ) {
        // The value type is non-null Any, so language is added separately and only when present.
        val params = mutableMapOf<String, Any>(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "position" to position,
        )

        if (language != null) {
            params["language"] = language
        }

        sendEvent(eventSendersBroadcast, "add_story_sticker_selected", params)
    }

    fun logEventAddStorySharedSticker(
            emotion: String,
            isFriendmoji: Boolean,
            host: String,
            position: Int,
            language: String?,
    ) {
        val params = mutableMapOf<String, Any?>(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "position" to position,
                "language" to language,
        )

        if (language != null) {
            params["language"] = language
        }

        sendEvent(eventSendersBroadcast, "add_story_shared_sticker", params)
    }

    ////////////////////////////
    // ProfileScreen
    ////////////////////////////

    fun logEventProfileScreenOpened() {
        // The profile events carry no parameters, and several event names differ from the method
        // names, e.g. logEventProfileInstallKeyboard sends profile_open_keyboard_onboarding.
        sendEvent(eventSendersBroadcast, "profile_screen_opened")
    }

    fun logEventProfileUpdateMemoji() {
        sendEvent(eventSendersBroadcast, "profile_update_memoji")
    }

    fun logEventProfileLogout() {
        sendEvent(eventSendersBroadcast, "profile_logout")
    }

    fun logEventProfileInstallKeyboard() {
        sendEvent(eventSendersBroadcast, "profile_open_keyboard_onboarding")
    }

    fun logEventProfileShareApp() {
        sendEvent(eventSendersBroadcast, "profile_open_share_app_dialog")
    }

    fun logEventProfileAppReview() {
        sendEvent(eventSendersBroadcast, "profile_open_store_review")
    }

    fun logEventSearchShownStickersByKeyword(keyword: String) {
        // One-argument form of the search event; it has no destination key, unlike the overload in
        // the SEARCH section.
        val params = mapOf(
                "keyword" to keyword,
        )

        sendEvent(eventSendersBroadcast, "search_shown_stickers_by_keyword", params)
    }

    fun logEventSearchShownStickersBySearchString(searchString: String) {
        val params = mapOf(
                "searchString" to searchString,
        )

        sendEvent(eventSendersBroadcast, "search_shown_stickers_by_search_string", params)
    }

    fun logEventKeyboardShownStickersByKeyword(keyword: String) {
        // The keyboard search events mirror the search ones, with a keyboard_ prefix on the event
        // name and the same keys.
        val params = mapOf(
                "keyword" to keyword,
        )

        sendEvent(eventSendersBroadcast, "keyboard_shown_stickers_by_keyword", params)
    }

    fun logEventKeyboardShownStickersBySearchString(searchString: String) {
        val params = mapOf(
                "searchString" to searchString,
        )

        sendEvent(eventSendersBroadcast, "keyboard_shown_stickers_by_search_string", params)
    }

    fun logEventSearchFieldBecameActive() {
        sendEvent(eventSendersBroadcast, "search_field_became_active")
    }

    fun logEventKeyboardSearchFieldBecameActive() {
        sendEvent(eventSendersBroadcast, "keyboard_search_field_became_active")
    }

    fun logEventTapOnStickerBanner(source: MiraStickerSource) {
        // source goes out under source, under the event name main_sticker_banner_sticker_tapped.
        val params = mapOf(
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "main_sticker_banner_sticker_tapped", params)
    }

    fun logEventTapOnStickerBannerRetakePhoto() {
        sendEvent(eventSendersBroadcast, "main_sticker_banner_retake_tapped")
    }

    ////////////////////////////
    // Pushes
    ////////////////////////////

    fun logEventLocalPushCreated(
            notificationId: String,
    ) {
        // The three local push events send only notification_id and differ just by event name:
        // created, opened or cancelled.
        val params = mapOf(
                "notification_id" to notificationId,
        )

        sendEvent(eventSendersBroadcast, "local_push_created", params)
    }

    fun logEventLocalPushOpened(
            notificationId: String,
    ) {
        val params = mapOf(
                "notification_id" to notificationId,
        )

        sendEvent(eventSendersBroadcast, "local_push_opened", params)
    }

    fun logEventLocalPushCancelled(
            notificationId: String,
    ) {
        val params = mapOf(
                "notification_id" to notificationId,
        )

        sendEvent(eventSendersBroadcast, "local_push_cancelled", params)
    }

    fun logEventStickerpackExportNotAvailable(
            error : String?,
            host: MiraExportStickerPackSource,
    ) {
        // error may be null and is still placed in the map under its key; what happens to a null
        // value is decided by sendEvent.
        val params = mapOf(
                "error" to error,
                "host" to host.value
        )

        sendEvent(eventSendersBroadcast, "stickerpack_export_not_available", params)
    }

    fun logEventFaceRateSkipTapped() {
        sendEvent(eventSendersBroadcast, "face_rate_skip_tapped")
    }

    fun logEventFaceRateSubmitTapped() {
        sendEvent(eventSendersBroadcast, "face_rate_submit_tapped")
    }

    fun logEventOnboardingStickerSharedSkipped() {
        sendEvent(eventSendersBroadcast, "onboarding_sticker_share_skipped")
    }

    fun logEventOnboardingKeyboardInstallSkipped() {
        sendEvent(eventSendersBroadcast, "onboarding_keyboard_install_skipped")
    }

    fun logEventGdprScreenOpened() {
        sendEvent(eventSendersBroadcast, "gdpr_screen_opened")
    }

    fun logEventGdprSubmitButtonClicked() {
        sendEvent(eventSendersBroadcast, "gdpr_submit_button_clicked")
    }

    fun logEventLinkTelegramBot(
            from: String,
    ) {
        // from is a free-form String here, not an enum value as in most events.
        val params = mapOf(
                "from" to from,
        )

        sendEvent(eventSendersBroadcast, "link_telegram_bot", params)
    }

    fun logEventConstructorNextTapped() {
        sendEvent(eventSendersBroadcast, "constructor_next_button_tapped")
    }

    fun logEventKeyboardLocaleChanged(locale: String) {
        val params = mapOf(
                "locale" to locale,
        )

        sendEvent(eventSendersBroadcast, "keyboard_locale_changed", params)
    }

    fun logEventKeyboardToggleToEmoji() {
        sendEvent(eventSendersBroadcast, "keyboard_toggle_to_emoji")
    }

    fun logEventShareAppDialogShare(host: String) {
        val params = mapOf(
                "host" to host,
        )

        sendEvent(eventSendersBroadcast, "share_app_dialog_share", params)
    }

    ////////////////////////////
    // Push Notification Events
    ////////////////////////////

    fun logEventPushOpened(
            notificationId: String,
    ) {
        // Remote push events use push_opened and push_received, separate from the local_push_
        // events above, with the same notification_id key.
        val params = mapOf(
                "notification_id" to notificationId,
        )

        sendEvent(eventSendersBroadcast, "push_opened", params)
    }

    fun logEventPushReceived(
            notificationId: String,
    ) {
        val params = mapOf(
                "notification_id" to notificationId,
        )

        sendEvent(eventSendersBroadcast, "push_received", params)
    }

    ////////////////////////////
    // Camera Events
    ////////////////////////////

    fun logEventCameraPreviewTapped() {
        sendEvent(eventSendersBroadcast, "camera_preview_tapped")
    }

    fun logEventCameraSubmitTapped() {
        sendEvent(eventSendersBroadcast, "camera_submit_tapped")
    }

    ////////////////////////////
    // Keyboard Onboarding Events
    ////////////////////////////

    fun logEventOnboardingKeyboardHowScreenOpened() {
        sendEvent(eventSendersBroadcast, "onboarding_keyboard_how_screen_opened")
    }

    fun logEventOnboardingKeyboardSystemSettingsOpened() {
        sendEvent(eventSendersBroadcast, "onboarding_keyboard_show_system_settings")
    }

    fun logEventOnboardingKeyboardSwitchPressed() {
        sendEvent(eventSendersBroadcast, "onboarding_keyboard_switch_pressed")
    }

    fun logEventOnboardingKeyboardTickPressed() {
        sendEvent(eventSendersBroadcast, "onboarding_keyboard_tick_pressed")
    }

    ////////////////////////////
    // Friendmoji Onboarding Events
    ////////////////////////////

    fun logEventOnboardingFriendmojiScreenOpened() {
        sendEvent(eventSendersBroadcast, "onboarding_friendmoji_screen_opened")
    }

    fun logEventOnboardingFriendmojiShowCamera() {
        sendEvent(eventSendersBroadcast, "onboarding_friendmoji_show_camera")
    }

    ////////////////////////////
    // Main Screen Banner Events
    ////////////////////////////

    fun logEventMainScreenFriendmojiBannerTapped() {
        sendEvent(eventSendersBroadcast, "main_friendmoji_banner_tapped")
    }

    fun logEventMainScreenKeyboardBannerTapped() {
        sendEvent(eventSendersBroadcast, "main_keyboard_banner_tapped")
    }

    ////////////////////////////
    // Main Screen Events
    ////////////////////////////

    fun logEventMainScreenOpened(
            isFirstTime: Boolean,
    ) {
        // main_screen_opened and main_screen_created below both carry first_time; only the event
        // name differs.
        val params = mapOf(
                "first_time" to isFirstTime,
        )

        sendEvent(eventSendersBroadcast, "main_screen_opened", params)
    }

    fun logEventMainScreenLongtapped(
            emotion: String,
            isFriendmoji: Boolean,
            position: Int,
            language: String?,
            isRecent: Boolean,
    ) {
        // The value type is non-null Any, so language is added only when present.
        val params = mutableMapOf<String, Any>(
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "position" to position,
                "is_recent" to isRecent,
        )

        if (language != null) {
            params["language"] = language
        }

        sendEvent(eventSendersBroadcast, "main_sticker_longtapped", params)
    }

    fun logEventMainScreenAddFriendmoji() {
        sendEvent(eventSendersBroadcast, "main_add_friendmoji")
    }

    fun logEventMainScreenOpenProfile() {
        sendEvent(eventSendersBroadcast, "main_open_profile")
    }

    ////////////////////////////
    // App Events
    ////////////////////////////

    fun logEventAppStarted() {
        sendEvent(eventSendersBroadcast, "app_started")
    }

    fun logEventAppEnterForeground() {
        // do nothing
    }

    fun logEventAppResignActive() {
        // do nothing
    }

    ////////////////////////////
    // Other events
    ////////////////////////////

    fun logEventMainScreenCreated(
            isFirstTime: Boolean,
    ) {
        val params = mapOf(
                "first_time" to isFirstTime,
        )

        sendEvent(eventSendersBroadcast, "main_screen_created", params)
    }

    fun logEventCameraShowLogin() {
        sendEvent(eventSendersBroadcast, "memoji_camera_show_login")
    }

    fun logEventCameraShowConfigurator(
            isFriendmoji: Boolean,
    ) {
        val evt = if (isFriendmoji) "friendmoji_camera_show_configurator" else "memoji_camera_show_configurator"

        sendEvent(eventSendersBroadcast, evt)
    }

    fun logEventEmojiGenerationResult(
            source: MiraGenerateSource,
            isFriendmoji: Boolean,
            isSuccess: Boolean,
            executionTime: Long?,
            errorMessage: String?,
    ) {
        // Overload without destination that can add external_execution_time. It chooses among the
        // same four event names as the other overload, using nested ifs. Example: isSuccess true,
        // isFriendmoji false and executionTime 350 sends memoji_camera_emoji_generated with
        // source_type and external_execution_time 350.
        val params = mutableMapOf<String, Any>(
                "source_type" to source.value
        )

        if (executionTime != null) {
            params["external_execution_time"] = executionTime
        }

        if (errorMessage != null) {
            params["error"] = errorMessage
        }

        if (isSuccess) {
            if (isFriendmoji) {
                sendEvent(eventSendersBroadcast, "friendmoji_camera_emoji_generated", params)
            } else {
                sendEvent(eventSendersBroadcast, "memoji_camera_emoji_generated", params)
            }
        } else if (isFriendmoji) {
            sendEvent(eventSendersBroadcast, "friendmoji_camera_failed_to_generate", params)
        } else {
            sendEvent(eventSendersBroadcast, "memoji_camera_failed_to_generate", params)
        }
    }

    fun logEventKeyboardTextSuggestionUsed() {
        // do nothing
    }

    fun logEventKeyboardStickerLongtapped(
            emojiId: String,
            isFriendmoji: Boolean,
            emotion: String,
            host: String,
            position: Int,
            from: MiraKeyboardStickerSharedSource,
            language: String?,
            isRecent: Boolean,
    ) {
        // from, emotion, is_friendmoji, host, position and is_recent are always sent; language
        // only when non-null.
        val params = mutableMapOf<String, Any>(
                "from" to from.value,
                "emotion" to emotion,
                "is_friendmoji" to isFriendmoji,
                "host" to host,
                "position" to position,
                "is_recent" to isRecent,
        )

        if (language != null) {
            params["language"] = language
        }

        sendEvent(eventSendersBroadcast, "keyboard_sticker_longtapped", params)
    }

    fun logEventKeyboardFirstLaunchPerDay(
            host: String,
    ) {
        // host is the only parameter, under keyboard_first_launch_per_day.
        val params = mapOf(
                "host" to host,
        )

        sendEvent(eventSendersBroadcast, "keyboard_first_launch_per_day", params)
    }

    fun logEventKeyboardStickerTapped(
            emojiId: String,
            isFriendmoji: Boolean,
            emotion: String,
            host: String,
            position: Int,
            from: MiraKeyboardStickerSharedSource,
            language: String?,
            isRecent: Boolean,
    ) {
        // do nothing
    }

    fun logEventKeyboardOpened(host: String) {
        // do nothing
    }

    fun logEventKeyboardClosed(host: String) {
        // do nothing
    }

    fun logEventCameraSkipButtonTapped() {
        sendEvent(eventSendersBroadcast, "camera_skip_button_tapped")
    }

    fun logEventNoCameraSkipButtonTapped() {
        sendEvent(eventSendersBroadcast, "no_camera_skip_button_tapped")
    }

    fun logEventGenderSelected(gender: MiraGender) {
        // gender is sent through its value field.
        val params = mapOf(
                "gender" to gender.value,
        )

        sendEvent(eventSendersBroadcast, "gender_selected", params)
    }

    fun logEventKeyboardTapCategory() {
        sendEvent(eventSendersBroadcast, "keyboard_tap_category")
    }

    fun logEventKeyboardTapSearch() {
        sendEvent(eventSendersBroadcast, "keyboard_tap_search")
    }

    fun logEventTapSticker(stickerId: String?, source: MiraTapStickerSource) {
        // sticker_id is kept even when stickerId is null, because mapOf keeps every pair.
        val params = mapOf(
                "sticker_id" to stickerId,
                "source" to source.value,
        )

        sendEvent(eventSendersBroadcast, "tap_sticker", params)
    }

    fun logEventMerchScreenOpened() {
        sendEvent(eventSendersBroadcast, "merch_screen_opened")
    }

    fun logEventMerchProductSelected(productId: String) {
        // product_id is sent as given, with no check on its format.
        val params = mapOf(
                "product_id" to productId,
        )

        sendEvent(eventSendersBroadcast, "merch_product_selected", params)
    }

    fun logEventMerchStickerChanged(stickerId: String, isMiraAi: Boolean) {
        // The Boolean goes out under is_mira_ai next to the sticker id.
        val params = mapOf(
                "sticker_id" to stickerId,
                "is_mira_ai" to isMiraAi,
        )

        sendEvent(eventSendersBroadcast, "merch_sticker_changed", params)
    }

    /**
     * The second version of monetization_onboarding_screen_opened: the version is the remote
     * config's version id rather than a MiraMonetizationOnboardingVersion.
     */
    fun logEventMonetizationOnboardingScreenOpenedV2(
            source: MiraMonetizationOnboardingSource,
            versionId: String,
    ) {
        // Unlike the first form, version is the raw versionId string, so any text the caller
        // passes is sent.
        val params = mapOf(
                "from" to source.value,
                "version" to versionId,
        )

        sendEvent(eventSendersBroadcast, "monetization_onboarding_screen_opened", params)
    }

    /**
     * First-start form: "from" is ONBOARDING and the location goes in first_start_location, as in
     * logEventMonetizationOnboardingScreenOpened.
     */
    fun logEventMonetizationOnboardingScreenOpenedV2(
            source: MiraMonetizationOnboardingFirstStartLocation,
            versionId: String,
    ) {
        // This form has no check call, so DO_NOT_SHOW is sent like any other location.
        val params = mapOf(
                "from" to MiraMonetizationOnboardingSource.ONBOARDING.value,
                "first_start_location" to source.value,
                "version" to versionId,
        )

        sendEvent(eventSendersBroadcast, "monetization_onboarding_screen_opened", params)
    }

    fun logEventOfferMonetizationOnboardingScreenOpened(source: MiraOfferMonetizationOnboardingSource) {
        // A separate event name from monetization_onboarding_screen_opened, with only from set.
        val params = mapOf(
                "from" to source.value,
        )

        sendEvent(eventSendersBroadcast, "offer_monetization_onboarding_screen_opened", params)
    }

    fun logEventOfferMonetizationPurchaseTapped() {
        sendEvent(eventSendersBroadcast, "offer_monetization_purchase_tapped")
    }

    fun logEventStickersRenderedAndDownloaded(renderedCount: Int, downloadedCount: Int) {
        // Both counts go out as separate Int parameters of one event; nothing here relates them to
        // each other or validates them.
        val params = mapOf(
                "rendered_stickers_count" to renderedCount,
                "downloaded_stickers_count" to downloadedCount,
        )

        sendEvent(eventSendersBroadcast, "stickers_rendered_and_downloaded", params)
    }

    fun logEventStoryBackgroundTemplateTapped(backgroundId: String, isPremium: Boolean) {
        val params = mapOf(
                "background_id" to backgroundId,
                "is_premium" to isPremium,
        )

        sendEvent(eventSendersBroadcast, "story_background_template_tapped", params)
    }

    fun logEventStoryStickerAdded(stickerType: MiraStoryStickerType, emotion: String) {
        // The sticker type is sent through its value field, next to the emotion text.
        val params = mapOf(
                "sticker_type" to stickerType.value,
                "emotion" to emotion,
        )

        sendEvent(eventSendersBroadcast, "story_sticker_added", params)
    }

    fun logEventCharacterRoomImageShared(host: String, backgroundType: MiraStoryBackgroundType) {
        // The background type is sent through its value field, with host as given.
        val params = mapOf(
                "host" to host,
                "background_type" to backgroundType.value,
        )

        sendEvent(eventSendersBroadcast, "character_room_image_shared", params)
    }

    /**
     * Constants for this class. The error code is public and compared in
     * setGooglePlayServicesStatus; the host string is private and used only by
     * logEventImessageStickerTapped.
     */
    companion object {
        /**
         * Matched exactly in setGooglePlayServicesStatus, which then sends "error: unknown"
         * instead of the number. Callers can pass this constant to report that case.
         */
        const val GOOGLE_PLAY_UNKNOWN_ERROR_CODE = -725826
        private const val IMESSAGE_EXTENSION_HOST = "iMessage Extension"
    }
}

/**
 * Top-level factory that constructs Mira with the configuration and returns the result of freeze
 * from com.velralia.mira.utils, typed as Mira. Constructing Mira directly skips the freeze step.
 */
fun createMira(configuration: MiraConfiguration): Mira = Mira(configuration).freeze()
