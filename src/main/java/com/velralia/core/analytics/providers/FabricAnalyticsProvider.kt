/*
 * An AnalyticsProvider that logs events to Answers as CustomEvents; user properties are dropped.
 */
package com.velralia.core.analytics.providers

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

class FabricAnalyticsProvider(private val answers: Answers) : AnalyticsProvider() {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        // Each property is stored as its toString() text, so 3 becomes "3" and a null value is
        // passed as null.
        answers.logCustom(CustomEvent(eventType).apply {
            eventProperties.forEach { (k, v) ->
                putCustomAttribute(k, v?.toString())
            }
        })
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        // Answers do not support user properties
    }
}
