/*
 * An AnalyticsProvider backed by Amplitude. It converts each property map to a JSONObject for
 * event logging and for user properties.
 */
package com.velralia.core.analytics.providers

import com.amplitude.api.AmplitudeClient

import org.json.JSONObject

class AmplitudeAnalyticsProvider(private val amplitudeClient: AmplitudeClient) : AnalyticsProvider() {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        amplitudeClient.logEvent(eventType, JSONObject(eventProperties))
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        amplitudeClient.setUserProperties(JSONObject(userProperties))
    }

}
