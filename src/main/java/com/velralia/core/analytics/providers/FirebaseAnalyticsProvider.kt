/*
 * An AnalyticsProvider that logs events to Firebase with Bundle parameters and sets user
 * properties one key at a time.
 */
package com.velralia.core.analytics.providers

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsProvider(private val firebaseAnalytics: FirebaseAnalytics) : AnalyticsProvider() {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        // Every value is stored with putString regardless of its type, so an Int 3 arrives as "3"
        // and null stays null.
        firebaseAnalytics.logEvent(eventType, Bundle().apply {
            eventProperties.forEach { (k, v) -> putString(k, v?.toString()) }
        })
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        // Makes one setUserProperty call per entry, each with the value as a string or null.
        userProperties.forEach { (k, v) -> firebaseAnalytics.setUserProperty(k, v?.toString()) }
    }

}
