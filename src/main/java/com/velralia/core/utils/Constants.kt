/*
 * Holds shared fixed values: remote-config fetch intervals, sticker pack size limits, a date
 * formatter, intent-extra and payload keys, legal contact strings and a minimum WhatsApp version
 * code. Most are compile-time constants. The sticker limits are read-only from outside the object,
 * and nothing here reassigns them.
 */
package com.velralia.core.utils

import android.graphics.Color
import org.threeten.bp.format.DateTimeFormatter

object Constants {
    //region REMOTE CONFIG
    const val FIREBASE_REMOTE_CONFIG_FETCH_INTERVAL_SECONDS_KEYBOARD: Long = 15 * 60
    const val FIREBASE_REMOTE_CONFIG_FETCH_INTERVAL_SECONDS_APPLICATION: Long = 10
    //endregion


    //region GENERATE EMOJIS
    var STICKER_PACK_MIN_STICKERS = 3
        private set
    var STICKER_PACK_MAX_STICKERS = 30
        private set
    /**
     * The pattern is minute precision with an ISO offset, so XXX prints a form such as +03:00, or
     * Z when the offset is zero.
     */
    val GET_EMOJIS_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmXXX")
    //endregion

    const val EXTRA_CONTACT_ID = "contact_id"
    const val EXTRA_HASHTAG = "suggestion"
    const val SHARED_PREFERENCES_EMOJI_CACHE = "emoji_sort_cache_registry_v2"
    const val NO_POSITION = -1
    /**
     * A #RRGGBB string parses to a fully opaque color.
     */
    val DEFAULT_SUGGESTION_COLOR = Color.parseColor("#C2F5FF")
    const val RECENT_STICKERS_COUNT_APPLICATION = 3
    const val DEFAULT_EMOJIS_IN_ROW_INAPP = 3
    const val RECENT_STICKERS_COUNT_KEYBOARD = 3
    const val STICKERS_IN_ROW_KEYBOARD = 3
    const val STICKERS_IN_ROW_APPLICATION = 3

    const val MONETIZATION_ONBOARDING_ANIMATION_DURATION: Long = 150

    //region NOTIFICATIONS
    const val NOTIFICATION_TYPE = "notification_type"
    const val NOTIFICATION_TYPE_TAG = "tag"
    const val NOTIFICATION_TAG_NAME = "tag_name"
    const val MESSAGE_TYPE = "message_type"

    const val MESSAGE_TYPE_DELAYED_PHOTO_READY = "delayed_photo_ready"
    //endregion

    //region INTERCOM
    const val INTERCOM_USER_RATING = "stars"
    const val INTERCOM_USER_ATTRIBUTE_AMPLITUDE_USER_ID = "amplitude_user_id"
    const val INTERCOM_USER_ATTRIBUTE_AMPLITUDE_DEVICE_ID = "amplitude_device_id"
    const val INTERCOM_USER_ATTRIBUTE_SESSION_ID = "session_id"
    //endregion

    const val MIRROR_PRIVACY_URL = "https://www.company.example/privacy/"
    const val MIRROR_TERMS_URL = "https://www.company.example/terms/"
    const val MIRROR_EMAIL = "privacy@company.example"

    const val WHATSAPP_MINIMUM_VERSION_CODE = 452562

}
