/*
 * Adapts an AmplitudeClient to the mira sender interface. Each property map is wrapped in a
 * JSONObject before it is logged as an event or set as user properties.
 */
package com.velralia.core.analytics.mira

import com.amplitude.api.AmplitudeClient

import org.json.JSONObject

class AmplitudeSender(private val amplitude: AmplitudeClient) : com.velralia.mira.senders.AmplitudeSender {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        amplitude.logEvent(eventType, JSONObject(eventProperties))
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        amplitude.setUserProperties(JSONObject(userProperties))
    }

}
