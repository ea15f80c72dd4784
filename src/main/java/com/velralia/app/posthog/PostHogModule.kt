package com.velralia.app.posthog

import android.app.Application
import com.posthog.PostHog
import com.velralia.mira.senders.PostHogSender

/**
 * Hands Mira's events, user properties and the current screen to the PostHog SDK. The SDK stays
 * disabled, dropping every call, until PostHog.setup runs with a project key.
 */
class PostHogModule(
    private val application: Application
) : PostHogSender {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        // PostHog takes non-null values only, so keys without a value are left out.
        PostHog.capture(event = eventType, properties = eventProperties.filterValues { it != null }.mapValues { it.value!! })
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        // Sent with the next event as "$set", keeping the device's distinct id.
        PostHog.capture(event = "\$set", userProperties = userProperties.filterValues { it != null }.mapValues { it.value!! })
    }

    fun setCurrentScreen(screenName: String?) {
        if (screenName != null) {
            PostHog.screen(screenTitle = screenName)
        }
    }

    /**
     * The Amplitude device id becomes the PostHog distinct id, so both tools count one user once.
     */
    fun setAmplitudeDeviceId(deviceId: String) {
        PostHog.identify(distinctId = deviceId)
    }
}
