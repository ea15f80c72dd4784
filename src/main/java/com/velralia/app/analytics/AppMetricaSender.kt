/*
 * Sends events and user properties to AppMetrica. Events pass straight through, while user
 * properties are turned into typed profile attributes and sent as one profile update.
 */
package com.velralia.app.analytics

import com.velralia.mira.senders.YandexMetricaSender

import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.profile.Attribute
import io.appmetrica.analytics.profile.UserProfile

class AppMetricaSender : YandexMetricaSender {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        AppMetrica.reportEvent(eventType, eventProperties)
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        val userProfileBuilder = UserProfile.newBuilder()
        // Int, Float and Double become numeric attributes, widened to Double (3 becomes 3.0). Any
        // other value, including Long, Boolean and null, becomes a string attribute through
        // toString(), so true becomes "true" and null becomes "null".
        userProperties.forEach { (key, value) ->
            when (value) {
                is Int -> userProfileBuilder.apply(Attribute.customNumber(key).withValue(value.toDouble()))
                is Float -> userProfileBuilder.apply(Attribute.customNumber(key).withValue(value.toDouble()))
                is Double -> userProfileBuilder.apply(Attribute.customNumber(key).withValue(value))
                else -> userProfileBuilder.apply(
                    Attribute.customString(key).withValue(value.toString())
                )
            }
        }
        // All attributes go out in one reportUserProfile call, not one call per key.
        val userProfile = userProfileBuilder.build()
        AppMetrica.reportUserProfile(userProfile)
    }

}
