/*
 * Persists the user's session, onboarding flags, counters and first or last timestamps in one
 * private SharedPreferences file, mostly through property delegates that each bind a property to
 * one key and a default. One change listener, registered at construction, forwards every changed
 * key both to an Rx PublishSubject and to a coroutine BroadcastChannel. loggedInFlow and
 * getFaceStyleFlow build on that channel and re-read their value when their key arrives.
 * Write-once dates and counters are updated by @Synchronized methods that read the stored value
 * and write it back with apply(), so concurrent callers of those methods do not interleave.
 * logout() wipes the whole file, after which reads fall back to the defaults given here.
 */
package com.velralia.core

import android.content.Context
import android.content.SharedPreferences
import com.velralia.core.data.FaceStyle
import com.velralia.core.utils.DevelopmentUtils
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Properties are initialized top to bottom, so anything a delegate or the listener needs at
 * construction must be declared above it.
 */
class ProfileStorage(context: Context) {

    /**
     * The single private-mode file behind every delegate and every key in the companion object.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Declared before loggedInFlow, because property initializers run in order and its delegate
     * receives this channel at construction. A BroadcastChannel drops keys sent while nothing is
     * subscribed, which is why getFaceStyleFlow seeds itself with onStart.
     */
    private val keyChangedChannel = BroadcastChannel<String>(Channel.BUFFERED)

    /**
     * Shares its key with hasSessionToken(), which only checks whether the key exists.
     */
    var sessionToken by StringPreference(sharedPreferences, KEY_SESSION_TOKEN, null)

    var loggedIn by BooleanPreference(sharedPreferences, KEY_IS_LOGGED_IN, false)

    /**
     * Same key and default as loggedIn; unlike that delegate, this one is also handed the change
     * channel.
     */
    val loggedInFlow: Flow<Boolean>
        by BooleanFlowPreference(keyChangedChannel, sharedPreferences, KEY_IS_LOGGED_IN, false)

    var isGdprAccepted: Boolean by BooleanPreference(sharedPreferences, KEY_IS_GDPR_ACCEPTED, false)

    var isConstructorDisplayedOnce: Boolean
        by BooleanPreference(sharedPreferences, KEY_IS_CONSTRUCTOR_DISPLAYED_ONCE, false)

    var isExportStickerpackBannerClickedOnce: Boolean
        by BooleanPreference(sharedPreferences, KEY_IS_EXPORT_STICKERPACK_BANNER_CLICKED_ONCE, false)

    var isMemojiGeneratedOnce: Boolean
        by BooleanPreference(sharedPreferences, KEY_IS_MEMOJI_GENERATED_ONCE, false)

    var hasContactsPermissionRequestedOnce: Boolean
        by BooleanPreference(sharedPreferences, KEY_HAS_CONTACTS_PERMISSION_REQUESTED_ONCE, false)

    var isStickerListOpenedOnce: Boolean
        by BooleanPreference(sharedPreferences, KEY_IS_STICKER_LIST_OPENED_ONCE, false)

    /**
     * A Date under its own key, separate from the ZonedDateTime stickerListFirstOpenedDate that
     * setStickerListOpenedFirstDateCompat() fills.
     */
    var stickerListOpenedFirstDate: Date?
        by DatePreference(sharedPreferences, KEY_STICKER_LIST_OPENED_FIRST_DATE, null)
        private set

    var hasUsedStickerConstructor: Boolean
        by BooleanPreference(sharedPreferences, KEY_HAS_USED_STICKER_CONSTRUCTOR, false)

    var isEditFaceHintClickedOnce: Boolean
        by BooleanPreference(sharedPreferences, KEY_IS_EDIT_FACE_HINT_CLICKED_ONCE, false)

    /**
     * Filled once by setStickerListOpenedFirstDateCompat(), though the setter here is public as
     * well.
     */
    var stickerListFirstOpenedDate: ZonedDateTime?
        by ZonedDateTimePreference(sharedPreferences, KEY_STICKER_LIST_FIRST_OPENED_DATE, null)

    var stickerListFirstOpenedForMonetizationDate: ZonedDateTime?
        by ZonedDateTimePreference(
            sharedPreferences,
            KEY_STICKER_LIST_FIRST_OPENED_FOR_MONETIZATION_DATE,
            null
        )

    var contactsTabShowedLastDate: ZonedDateTime?
        by ZonedDateTimePreference(sharedPreferences, KEY_CONTACTS_TAB_SHOWED_LAST_DATE, null)

    var monetizationOnboardingDisplayedDate: ZonedDateTime?
        by ZonedDateTimePreference(sharedPreferences, KEY_MONETIZATION_ONBOARDING_DISPLAYED_DATE, null)

    var isContactsPermissionNeverAskAgainSelected: Boolean
        by BooleanPreference(sharedPreferences, KEY_IS_CONTACTS_PERMISSION_NEVER_ASK_AGAIN_SELECTED, false)

    /**
     * Defaults to true, unlike the other flags, so a fresh or cleared store reports a watermark.
     */
    var hasWatermark: Boolean
        by BooleanPreference(sharedPreferences, KEY_HAS_WATERMARK, true)

    var hasEmojis: Boolean
        by BooleanPreference(sharedPreferences, KEY_HAS_EMOJIS, false)

    var hasShareFaceTapped by BooleanPreference(sharedPreferences, KEY_HAS_SHARE_FACE_TAPPED, false)

    var faceId by StringPreference(sharedPreferences, KEY_FACE_ID, null)

    var profileId by StringPreference(sharedPreferences, KEY_PROFILE_ID, null)

    var photoId by StringPreference(sharedPreferences, KEY_PHOTO_ID, null)

    /**
     * Also advanced by incrementSharedStickersNumber(), which writes the same key directly with
     * putInt.
     */
    var stickersSharedNumberForGamification by IntegerPreference(
        sharedPreferences,
        KEY_STICKERS_SHARED_NUMBER_FOR_GAMIFICATION,
        0
    )

    var stickersSharedLastDateForGamification: ZonedDateTime?
        by ZonedDateTimePreference(
            sharedPreferences,
            KEY_STICKERS_SHARED_LAST_DATE_FOR_GAMIFICATION,
            null
        )

    var stickersSharedHintOpenedOnce
        by BooleanPreference(sharedPreferences, KEY_STICKERS_SHARED_HINT_OPENED_ONCE, false)

    var isDefaultFriendAddedOnce
        by BooleanPreference(sharedPreferences, KEY_DEFAULT_FRIEND_ADDED_ONCE, false)


    /**
     * Defaults to true, so it reads true on a new install and again after logout() clears the
     * file, until something sets it false.
     */
    var isFirstLaunch by BooleanPreference(sharedPreferences, KEY_IS_FIRST_LAUNCH, true)

    var firstLaunchDate: ZonedDateTime? by ZonedDateTimePreference(
        sharedPreferences, KEY_FIRST_LAUNCH_DATE, null
    )
        /**
         * Writable only through setFirstLaunchDate(), which keeps the first value it stores.
         */
        private set

    var isKeyboardOnboardingLongtapMemojiDisplayedOnce by BooleanPreference(
        sharedPreferences,
        KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_MEMOJI_DISPLAYED_ONCE,
        false
    )

    var isKeyboardOnboardingLongtapFriendmojiDisplayedOnce by BooleanPreference(
        sharedPreferences,
        KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_FRIENDMOJI_DISPLAYED_ONCE,
        false
    )

    var isAppSharedOnce by BooleanPreference(sharedPreferences, KEY_IS_APP_SHARED_ONCE, false)

    var isWhatsAppStickerPackExportedOnce by BooleanPreference(
        sharedPreferences, KEY_IS_WHATS_APP_STICKER_PACK_EXPORTED_ONCE, false
    )

    var isOnboardingLocalNotification003Finished by BooleanPreference(
        sharedPreferences, KEY_IS_ONBOARDING_LOCAL_NOTIFICATION_003_FINISHED, false
    )

    var facesCountForRating by IntegerPreference(sharedPreferences, KEY_FACES_COUNT_FOR_RATING, 0)

    var isTransparentBackgroundEnabled
        by BooleanPreference(sharedPreferences, KEY_IS_TRANSPARENT_BACKGROUND_ENABLED, false)

    var isPrintQualityEnabled by BooleanPreference(sharedPreferences, KEY_IS_PRINT_QUALITY_ENABLED, false)

    var shouldUseAmplitudeSessionTracking
        by BooleanPreference(sharedPreferences, KEY_SHOULD_USE_AMPLITUDE_SESSION_TRACKING, false)

    var isRoomShowedOnce by BooleanPreference(sharedPreferences, KEY_IS_ROOM_SHOWED_ONCE, false)

    var isInfiniteOneTimeProductPurchased
        by BooleanPreference(sharedPreferences, KEY_IS_INFINITE_ONE_TIME_PRODUCT_PURCHASED, false)

    var hasFriendmojiConsent by BooleanPreference(sharedPreferences, KEY_HAS_FRIENDMOJI_CONSENT, false)

    var sessionId by StringPreference(sharedPreferences, KEY_SESSION_ID, null)

    /**
     * The locale the user picked; the device's locale (when this storage was made) until then.
     */
    var locale: Locale by LocalePreference(sharedPreferences, KEY_LOCALE, Locale.getDefault())

    var lastAppRateRequestDate: Date? by DatePreference(sharedPreferences, KEY_LAST_APP_RATE_REQUEST_DATE, null)

    /**
     * Legacy Date values under the keys without the v2 suffix. They are read once during
     * construction to build the defaults below, so they must be declared above those properties.
     */
    private val memojiStickerShareDateFirstOld: Date? by DateReadOnlyPreference(
        sharedPreferences, KEY_MEMOJI_STICKER_SHARE_DATE_FIRST_OLD
    )

    private val friendmojiStickerShareDateFirstOld: Date? by DateReadOnlyPreference(
        sharedPreferences, KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST_OLD
    )

    // Falls back to the value stored under the legacy key
    var memojiStickerShareDateFirst: ZonedDateTime? by ZonedDateTimePreference(
        sharedPreferences, KEY_MEMOJI_STICKER_SHARE_DATE_FIRST,
        convertDateToZonedDateTime(memojiStickerShareDateFirstOld)
    )
        private set

    /**
     * As with the memoji date, the fallback is converted from the legacy key at construction, in
     * the device zone current at that moment. It is only the default passed to the delegate for
     * the v2 key.
     */
    var friendmojiStickerShareDateFirst: ZonedDateTime? by ZonedDateTimePreference(
        sharedPreferences, KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST,
        convertDateToZonedDateTime(friendmojiStickerShareDateFirstOld)
    )
        private set

    var whatsAppSharesCount by IntegerPreference(sharedPreferences, KEY_WHATS_APP_SHARES_COUNT, 0)

    /**
     * Written by setStickersShareDateLast() as epoch milliseconds and has no setter of its own.
     */
    val stickersShareDateLast: Date? by DateReadOnlyPreference(
        sharedPreferences, KEY_STICKERS_SHARE_DATE_LAST
    )

    /**
     * The null check and the write run under the instance lock, so two concurrent callers cannot
     * both see null; the first call fixes the date for good.
     */
    @Synchronized
    fun setMemojiStickerShareDateFirst() {
        if (memojiStickerShareDateFirst != null) return
        memojiStickerShareDateFirst = ZonedDateTime.now()
    }

    @Synchronized
    fun setFriendmojiStickerShareDateFirst() {
        if (friendmojiStickerShareDateFirst != null) return
        friendmojiStickerShareDateFirst = ZonedDateTime.now()
    }

    /**
     * Overwrites on every call, unlike the first-date setters, storing the current time as epoch
     * milliseconds with putLong.
     */
    @Synchronized
    fun setStickersShareDateLast() {
        sharedPreferences.edit().putLong(KEY_STICKERS_SHARE_DATE_LAST, Date().time).apply()
    }

    /**
     * Fills stickerListFirstOpenedDate, not stickerListOpenedFirstDate, and only when it is still
     * null.
     */
    @Synchronized
    fun setStickerListOpenedFirstDateCompat() {
        if (stickerListFirstOpenedDate != null) return
        stickerListFirstOpenedDate = ZonedDateTime.now()
    }

    @Synchronized
    fun setStickerListOpenedFirstForMonetizationDateCompat() {
        if (stickerListFirstOpenedForMonetizationDate != null) return
        stickerListFirstOpenedForMonetizationDate = ZonedDateTime.now()
    }

    @Synchronized
    fun setFirstLaunchDate() {
        if (firstLaunchDate != null) return
        firstLaunchDate = ZonedDateTime.now()
    }

    /**
     * A Long counter that reads 0 until the first increment.
     */
    fun getStickersSentTotal(): Long =
        sharedPreferences.getLong(KEY_STICKERS_SENT_TOTAL, 0)

    /**
     * Read-modify-write under the lock. apply() updates the in-memory map before returning, so the
     * next locked read already sees the new count while the disk write is still pending; for
     * example, 41 becomes 42.
     */
    @Synchronized
    fun incrementStickersSentTotal() {
        val number = sharedPreferences.getLong(KEY_STICKERS_SENT_TOTAL, 0)
        sharedPreferences.edit().putLong(KEY_STICKERS_SENT_TOTAL, number + 1).apply()
    }

    @Synchronized
    fun incrementStickersSentKeyboard() {
        val number = sharedPreferences.getLong(KEY_STICKERS_SENT_KEYBOARD, 0)
        sharedPreferences.edit().putLong(KEY_STICKERS_SENT_KEYBOARD, number + 1).apply()
    }

    fun getStickersSentKeyboard(): Long = sharedPreferences.getLong(KEY_STICKERS_SENT_KEYBOARD, 0)

    /**
     * Keeps the same instant and attaches the device zone current at the call. For example, a Date
     * at epoch 0 becomes 1970-01-01T00:00Z when that zone is UTC. Null stays null.
     */
    private fun convertDateToZonedDateTime(date: Date?): ZonedDateTime? =
        if (date != null) {
            ZonedDateTime.ofInstant(DateTimeUtils.toInstant(date), ZoneId.systemDefault())
        } else {
            null
        }

    /**
     * Exposes the subject as a plain Observable, so callers can observe but not emit. A
     * PublishSubject delivers only keys changed after subscription.
     */
    val keyChangedObservable: Observable<String>
        get() = keyChangedSubject

    private val keyChangedSubject = PublishSubject.create<String>()
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so an
     * unreferenced lambda could be collected and stop firing. Each non-null key goes to both the
     * subject and the channel.
     */
    private val listenerOnSharedPreferenceChange =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            // A clear() is reported with a null key (Android 11+): no single key changed
            if (key == null) return@OnSharedPreferenceChangeListener
            keyChangedSubject.onNext(key)
            // Runs on the thread that delivers preference callbacks, normally the main thread, and
            // waits there if a subscriber's buffer is full.
            keyChangedChannel.sendBlocking(key)
        }

    /**
     * Must stay below the subject and listener fields: initializers run in order, and registering
     * any earlier would pass a listener that is still null.
     */
    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listenerOnSharedPreferenceChange)
    }

    /**
     * Read straight from the key on every access; only incrementSentLocalNotificationsCount()
     * changes it.
     */
    val sentLocalNotificationsCount: Int
        get() = sharedPreferences.getInt(KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, 0)

    var keyboardOnboardingDisplayedCount: Int by IntegerPreference(
        sharedPreferences, KEY_KEYBOARD_ONBOARDING_DISPLAYED_COUNT, 0
    )
        /**
         * Only incrementKeyboardOnboardingDisplayedCount() changes it.
         */
        private set

    @Synchronized
    fun incrementSentLocalNotificationsCount() {
        val sentLocalNotificationsCount = sharedPreferences.getInt(
            KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, 0
        )
        sharedPreferences.edit().putInt(
            KEY_SENT_LOCAL_NOTIFICATIONS_COUNT, sentLocalNotificationsCount + 1
        ).apply()
    }

    /**
     * Goes through the delegate in two steps, a read and then a write of that value plus one; for
     * example, 2 becomes 3.
     */
    fun incrementKeyboardOnboardingDisplayedCount() {
        val count = keyboardOnboardingDisplayedCount
        keyboardOnboardingDisplayedCount = count + 1
    }

    var faceStyle: FaceStyle
        get() {
            // When DevelopmentUtils.isOblik is set, returns ANIME without reading or writing
            // storage.
            if (DevelopmentUtils.isOblik) {
                return FaceStyle.ANIME
            }

            // Stores KENGA on the first read so the value persists. This write fires the change
            // listener, and once it has happened setStartupFaceStyle() no longer has any effect.
            if (!sharedPreferences.contains(KEY_FACE_STYLE)) {
                sharedPreferences.edit().putString(KEY_FACE_STYLE, FaceStyle.KENGA.name).apply()
            }
            val string = sharedPreferences.getString(KEY_FACE_STYLE, FaceStyle.KENGA.name)
            // valueOf throws IllegalArgumentException if the stored name matches no FaceStyle
            // constant. The KENGA fallback covers only a null result.
            return FaceStyle.valueOf(string ?: FaceStyle.KENGA.name)
        }
        set(value) {
            // apply() reports the face style key to the listener, which wakes getFaceStyleFlow().
            sharedPreferences.edit().putString(KEY_FACE_STYLE, value.name).apply()
        }

    /**
     * Emits the current style first, then re-reads the getter each time the face style key arrives
     * on the channel. distinctUntilChanged drops any value equal to the last one emitted.
     */
    fun getFaceStyleFlow(): Flow<FaceStyle> =
        keyChangedChannel.asFlow()
            .filter { it == KEY_FACE_STYLE }
            .map { faceStyle }
            .onStart { emit(faceStyle) }
            .distinctUntilChanged()

    /**
     * Writes only when no style is stored yet, so it must run before the first faceStyle read or
     * set, either of which stores a value. A later call changes nothing.
     */
    fun setStartupFaceStyle(faceStyle: FaceStyle) {
        if (!sharedPreferences.contains(KEY_FACE_STYLE)) {
            sharedPreferences.edit().putString(KEY_FACE_STYLE, faceStyle.name).apply()
        }
    }

    /**
     * Requires both conditions: the emojis flag must be true and the session token key must be
     * present.
     */
    fun isAllowedMoveToMainScreen(): Boolean = hasEmojis && hasSessionToken()

    fun logout() {
        // Removes every key in the file, not just the session ones, so flags, counters and dates
        // return to their defaults, and faceStyle is stored as KENGA again on its next read.
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Checks presence only, so a stored token of any value counts.
     */
    fun hasSessionToken() = sharedPreferences.contains(KEY_SESSION_TOKEN)

    /**
     * Writes the gamification counter key directly with the delegated value plus one, under the
     * lock; the first share turns 0 into 1.
     */
    @Synchronized
    fun incrementSharedStickersNumber() {
        sharedPreferences.edit()
            .putInt(KEY_STICKERS_SHARED_NUMBER_FOR_GAMIFICATION, stickersSharedNumberForGamification + 1)
            .apply()
    }

    /**
     * The key strings are the names on disk, so changing one leaves its stored value unread under
     * the old name. The legacy and v2 share-date keys are both still read.
     */
    companion object {
        private const val KEY_IS_TRANSPARENT_BACKGROUND_ENABLED = "is_transparent_background_enabled"
        private const val KEY_IS_PRINT_QUALITY_ENABLED = "is_print_quality_enabled"
        private const val KEY_SHOULD_USE_AMPLITUDE_SESSION_TRACKING = "should_use_amplitude_session_tracking"
        private const val KEY_IS_ROOM_SHOWED_ONCE = "is_room_showed_once"
        private const val KEY_IS_INFINITE_ONE_TIME_PRODUCT_PURCHASED = "is_infinite_one_time_product_purchased"
        private const val KEY_HAS_FRIENDMOJI_CONSENT = "has_friendmoji_consent"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_LOCALE = "locale"
        private const val KEY_LAST_APP_RATE_REQUEST_DATE = "last_app_rate_request_date"
        private const val KEY_CONTACTS_TAB_SHOWED_LAST_DATE = "contact_tab_showed_last_date"

        private const val KEY_MEMOJI_STICKER_SHARE_DATE_FIRST = "sticker_share_date_first_v2"
        private const val KEY_MEMOJI_STICKER_SHARE_DATE_FIRST_OLD = "sticker_share_date_first"
        private const val KEY_STICKER_LIST_FIRST_OPENED_DATE = "sticker_list_first_opened_date"
        private const val KEY_STICKER_LIST_FIRST_OPENED_FOR_MONETIZATION_DATE =
            "sticker_list_first_opened_for_monetization_date"
        private const val KEY_STICKER_LIST_OPENED_FIRST_DATE = "sticker_list_opened_first_date"
        private const val KEY_WHATS_APP_SHARES_COUNT = "whats_app_shares_count"
        private const val KEY_FACES_COUNT_FOR_RATING = "faces_count_for_rating"
        private const val KEY_STICKERS_SHARE_DATE_LAST = "sticker_share_date_last"
        private const val KEY_STICKERS_SENT_TOTAL = "stickers_sent_total"
        private const val KEY_STICKERS_SENT_KEYBOARD = "stickers_sent_keyboard"
        private const val KEY_SENT_LOCAL_NOTIFICATIONS_COUNT =
            "key_notifications_first_share_generic_count"
        private const val KEY_KEYBOARD_ONBOARDING_DISPLAYED_COUNT =
            "keyboard_onboarding_displayed_count"
        private const val KEY_SESSION_TOKEN = "session_token"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_IS_GDPR_ACCEPTED = "key_is_gdpr_accepted"
        private const val KEY_IS_MEMOJI_GENERATED_ONCE = "is_memoji_generated_once"
        private const val KEY_IS_ONBOARDING_LOCAL_NOTIFICATION_003_FINISHED =
            "is_onboarding_local_notification_003_finished"
        private const val KEY_HAS_CONTACTS_PERMISSION_REQUESTED_ONCE =
            "key_has_contacts_requested_on_open_once"
        private const val KEY_IS_CONSTRUCTOR_DISPLAYED_ONCE = "is_constructor_displayed_once"
        private const val KEY_IS_EXPORT_STICKERPACK_BANNER_CLICKED_ONCE =
            "is_export_stickerpack_banner_clicked_once"
        private const val KEY_IS_STICKER_LIST_OPENED_ONCE = "is_sticker_list_opened_once"
        private const val KEY_HAS_USED_STICKER_CONSTRUCTOR = "has_used_sticker_constructor"
        private const val KEY_IS_EDIT_FACE_HINT_CLICKED_ONCE = "is_edit_face_hint_clicked_once"
        private const val KEY_IS_CONTACTS_PERMISSION_NEVER_ASK_AGAIN_SELECTED =
            "is_contacts_permission_never_ask_again_selected"
        private const val KEY_HAS_WATERMARK = "has_watermark"
        private const val KEY_HAS_EMOJIS = "has_emojis"
        private const val KEY_HAS_SHARE_FACE_TAPPED = "has_share_face_tapped"
        private const val KEY_FACE_ID = "face_id"
        private const val KEY_PROFILE_ID = "profile_id"
        private const val KEY_PHOTO_ID = "photo_id"
        private const val KEY_IS_FIRST_LAUNCH = "is_first_launch"
        private const val KEY_FIRST_LAUNCH_DATE = "first_launch_date"
        private const val KEY_MONETIZATION_ONBOARDING_DISPLAYED_DATE =
            "monetization_onboarding_displayed_date"
        private const val KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_MEMOJI_DISPLAYED_ONCE =
            "is_keyboard_onboarding_longtap_memoji_displayed_once"
        private const val KEY_IS_KEYBOARD_ONBOARDING_LONGTAP_FRIENDMOJI_DISPLAYED_ONCE =
            "is_keyboard_onboarding_longtap_friendmoji_displayed_once"
        private const val KEY_IS_APP_SHARED_ONCE = "is_app_shared_once"
        private const val KEY_IS_WHATS_APP_STICKER_PACK_EXPORTED_ONCE =
            "is_whats_app_sticker_pack_exported_once"
        private const val KEY_FACE_STYLE = "face_style"
        private const val KEY_STICKERS_SHARED_NUMBER_FOR_GAMIFICATION =
            "stickers_shared_number_for_gamification"
        private const val KEY_STICKERS_SHARED_LAST_DATE_FOR_GAMIFICATION =
            "stickers_shared_last_date_for_gamification"
        private const val KEY_STICKERS_SHARED_HINT_OPENED_ONCE =
            "stickers_shared_hint_opened_once"
        private const val KEY_DEFAULT_FRIEND_ADDED_ONCE =
            "default_friend_added_once"
        private const val KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST =
            "friendmoji_sticker_share_date_first_v2"
        private const val KEY_FRIENDMOJI_STICKER_SHARE_DATE_FIRST_OLD =
            "friendmoji_sticker_share_date_first"
        /**
         * Name of the preferences file; a different name would open a separate, empty store.
         */
        private const val SHARED_PREFERENCES_NAME = "7cbbc127-b069-4717-8465-eeac7c13b7f3"
    }
}
