/*
 * Adapts the Mira Yandex sender to AppMetrica. Events pass straight through with their property
 * map, while user properties are turned into one user profile and reported in a single call.
 */
package com.velralia.app.analytics

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile

class YandexMetricaSender :
    com.velralia.mira.senders.YandexMetricaSender {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        YandexMetrica.reportEvent(eventType, eventProperties)
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        val userProfile = UserProfile.newBuilder()

        // Int, Double and Float become custom numeric attributes as doubles; any other value, null
        // included, is stored as its toString text.
        userProperties.forEach { (key, value) ->
            when (value) {
                is Int -> userProfile.apply(Attribute.customNumber(key).withValue(value.toDouble()))
                is Double -> userProfile.apply(Attribute.customNumber(key).withValue(value))
                is Float -> userProfile.apply(Attribute.customNumber(key).withValue(value.toDouble()))
                else -> userProfile.apply(Attribute.customString(key).withValue(value.toString()))
            }
        }

        YandexMetrica.reportUserProfile(userProfile.build())
    }
}
