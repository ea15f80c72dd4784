/*
 * Implements AnalyticsService on top of Firebase Analytics. Generic events and user properties are
 * flattened to strings. Screen views, purchases, logout and sign-up map onto Firebase's event and
 * parameter constants, while logout uses the app's own event name.
 */
package com.velralia.app.analytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.velralia.core.AnalyticsEvent
import com.velralia.core.AnalyticsService

class FirebaseAnalyticsService(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsService {
    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        firebaseAnalytics.logEvent(
            eventType,
            Bundle().apply {
                // Every value is stored as a string, so numeric types are lost: 5 is sent as "5",
                // and a null value is put as a null string.
                eventProperties.forEach { (key, value) -> putString(key, value?.toString()) }
            }
        )
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        // Each key is set by its own call. A null value is passed through as null, which Firebase
        // treats as removing that property.
        userProperties.forEach { (key, value) ->
            firebaseAnalytics.setUserProperty(key, value?.toString())
        }
    }

    override fun logScreenView(screenClass: String, screenName: String) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        }
    }

    override fun logPurchase(
        affiliation: String,
        priceCurrencyCode: String,
        priceAmount: Double
    ) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.AFFILIATION, affiliation)
            putString(FirebaseAnalytics.Param.CURRENCY, priceCurrencyCode)
            putDouble(FirebaseAnalytics.Param.VALUE, priceAmount)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    override fun logLogout() {
        // No parameter bundle is sent, so the event carries only its name.
        firebaseAnalytics.logEvent(AnalyticsEvent.LOGOUT.value, null)
    }

    override fun logSignUp(method: String, success: Boolean) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, method)
            // The Boolean is encoded as an integer: true is sent as 1 and false as 0.
            putInt(FirebaseAnalytics.Param.SUCCESS, if (success) 1 else 0)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
    }

}
