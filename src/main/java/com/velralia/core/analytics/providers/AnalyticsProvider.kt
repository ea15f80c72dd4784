/*
 * The base for analytics backends: subclasses implement the two map-based sends, and the helpers
 * below route through them.
 */
package com.velralia.core.analytics.providers

abstract class AnalyticsProvider {

    abstract fun sendEvent(eventType: String, eventProperties: Map<String, Any?>)

    fun sendEvent(eventType: String) = sendEvent(eventType, mapOf())

    abstract fun sendUserProperties(userProperties: Map<String, Any?>)

    /**
     * For example, sendUserProperty("a", 1) becomes sendUserProperties(mapOf("a" to 1)).
     */
    fun sendUserProperty(key: String, value: Any?) = sendUserProperties(mapOf(key to value))

}
