package com.velralia.core

/**
 * The analytics backend behind the app's own events, screen views, purchases and sign-in
 * (FirebaseAnalyticsService in the app).
 */
interface AnalyticsService {
    fun sendEvent(eventType: String, eventProperties: Map<String, Any?>)

    fun sendUserProperties(userProperties: Map<String, Any?>)

    fun logScreenView(screenClass: String, screenName: String)

    fun logPurchase(affiliation: String, priceCurrencyCode: String, priceAmount: Double)

    fun logLogout()

    fun logSignUp(method: String, success: Boolean)
}
