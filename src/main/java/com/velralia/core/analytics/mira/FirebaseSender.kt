/*
 * Adapts Mira's Firebase sender to FirebaseAnalytics, passing every event property and user
 * property as its string form; null values stay null.
 */
package com.velralia.core.analytics.mira

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseSender(
    private val firebaseAnalytics: FirebaseAnalytics
) : com.velralia.mira.senders.FirebaseSender {

    override fun sendEvent(
        eventType: String,
        eventProperties: Map<String, Any?>
    ) = firebaseAnalytics.logEvent(
        eventType,
        Bundle().apply {
            // Values go in with putString, so the number 3 reaches Firebase as the text "3".
            eventProperties.forEach { (key, value) ->
                putString(key, value?.toString())
            }
        }
    )

    override fun sendUserProperties(userProperties: Map<String, Any?>) =
        userProperties.forEach { (key, value) ->
            firebaseAnalytics.setUserProperty(key, value?.toString())
        }

}
