/*
 * Base class that forwards analytics events and user properties to a list of senders, adjusting
 * what each sender receives. Subclasses call the protected sendEvent and sendUserProperty(ies)
 * overloads, and the single-item forms wrap their input and delegate to the map forms. A
 * FirebaseSender gets names looked up in the companion substitution tables first, while every
 * other sender gets names as passed. On both paths the properties go through processProperties and
 * the results through freeze before the sender is called. MiraBase itself holds no instance state.
 */
package com.velralia.mira

import com.velralia.mira.senders.EventSender
import com.velralia.mira.senders.FirebaseSender
import com.velralia.mira.senders.UserPropertiesSender
import com.velralia.mira.utils.freeze
import com.velralia.mira.utils.processProperties

open class MiraBase {

    // Replaces property names that have a Firebase-specific substitute.
    private fun processFirebaseUserProperties(userProperties: Map<String, Any?>): Map<String, Any?> {
        // Entries without a substitute keep their key, and values are never changed. If a renamed
        // key equals another key in the map, toMap keeps whichever pair comes later. Example:
        // monetization_onboarding_version becomes mntztn_version.
        return userProperties.map {
            val propertyName = FIREBASE_USER_PROPERTY_NAME_SUBSTITUTE[it.key] ?: it.key
            propertyName to it.value
        }.toMap()
    }

    /**
     * Unlisted event names pass through unchanged, so offer_monetization_onboarding_screen_opened
     * becomes offer_monetization_onboarding_opened, but any other name stays as given.
     */
    private fun processFirebaseEventType(eventType: String): String {
        return FIREBASE_EVENT_NAME_SUBSTITUTE[eventType] ?: eventType
    }

    /**
     * Shortcut for events with no properties: it passes an empty map, so processProperties still
     * runs for each sender.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    protected fun sendEvent(eventSenders: List<EventSender>, eventType: String) {
        sendEvent(eventSenders, eventType, emptyMap<String, Any?>())
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun sendEvent(
        eventSenders: List<EventSender>,
        eventType: String,
        eventProperties: Map<String, Any?>
    ) {
        // Senders are called in list order, and the properties are processed and frozen again for
        // each sender rather than once. An empty list sends nothing.
        eventSenders.forEach {
            when (it) {
                is FirebaseSender ->  it.sendEvent(
                    processFirebaseEventType(eventType).freeze(),
                    processProperties(eventProperties).freeze()
                )
                else -> it.sendEvent(
                    eventType.freeze(),
                    processProperties(eventProperties).freeze()
                )
            }
        }
    }

    /**
     * Wraps one key and value in a single-entry map; a null value is kept as an entry.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    protected fun sendUserProperty(
        userPropertiesSenders: List<UserPropertiesSender>,
        key: String,
        value: Any?
    ) {
        sendUserProperties(userPropertiesSenders, mapOf(key to value))
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun sendUserProperties(
        userPropertiesSenders: List<UserPropertiesSender>,
        userProperties: Map<String, Any?>
    ) {
        userPropertiesSenders.forEach {
            // For a FirebaseSender the names are substituted before processProperties runs, so
            // processProperties sees the Firebase names; other senders get the original names.
            when (it) {
                is FirebaseSender -> it.sendUserProperties(
                        processProperties(
                            processFirebaseUserProperties(
                                userProperties
                            )
                        ).freeze()
                )
                else -> it.sendUserProperties(processProperties(userProperties).freeze())
            }
        }
    }

    companion object {
        /**
         * Keys are the event names callers pass; values are what a FirebaseSender receives
         * instead, each shorter than its key.
         */
        private val FIREBASE_EVENT_NAME_SUBSTITUTE: Map<String, String> =
            mapOf(
                "imessage_main_screen_paired_stickers_tapped" to "imsg_main_screen_paired_stickers_tapped",
                "imessage_take_photo_onboarding_screen_opened" to "imsg_take_photo_onboarding_screen_opened",
                "imessage_no_camera_onboarding_screen_opened" to "imsg_no_camera_onboarding_screen_opened",
                "imessage_no_camera_onboarding_camera_roll_tapped" to "imsg_no_camera_camera_roll_tapped",
                "imessage_enable_camera_permission_onboarding_screen_opened" to "imsg_camera_permission_opened",
                "imessage_enable_camera_permission_onboarding_open_settings_tapped" to "imsg_camera_permission_settings_tapped",
                "imessage_add_friend_onboarding_screen_opened" to "imsg_add_friend_onboarding_screen_opened",
                "imessage_add_friend_onboarding_add_tapped" to "imsg_add_friend_onboarding_add_tapped",
                "imessage_add_friend_onboarding_open_settings_tapped" to "imsg_add_friend_open_settings_tapped",
                "imessage_paired_stickers_friend_face_changed" to "imsg_paired_stickers_friend_face_changed",
                "monetization_onboarding_skip_button_tapped" to "monetization_onboarding_skip_tapped",
                "whatsapp_monetization_onboarding_screen_opened" to "whatsapp_monetization_onboarding_opened",
                "offer_monetization_onboarding_screen_opened" to "offer_monetization_onboarding_opened"
            )

        /**
         * Same scheme for user property names, used only on the FirebaseSender path of
         * sendUserProperties and sendUserProperty.
         */
        private val FIREBASE_USER_PROPERTY_NAME_SUBSTITUTE: Map<String, String> = mapOf(
            "test_monetization_onboarding_launch_days" to "test_monetization_days",
            "is_monetization_button_animation_enabled" to "is_monetization_animated",
            "should_display_keyboard_onboarding_on_start" to "kbrd_onboarding_on_start",
            "is_half_yearly_subscription_enabled" to "is_half_yearly_enabled",
            "monetization_onboarding_version" to "mntztn_version",
            "single_tap_purchase_enabled" to "single_tap_purchase",
            "keyboard_monetization_enabled" to "keyboard_monetization_on",
            "monetization_onboarding_first_start_location" to "mntztn_first_start",
            "local_onboarding_notification_is_enabled" to "local_push_enabled",
            "is_push_notifications_enabled" to "is_push_enabled",
            "monetization_onboarding_skip_button_position" to "mntztn_skip_position"
        )
    }
}
