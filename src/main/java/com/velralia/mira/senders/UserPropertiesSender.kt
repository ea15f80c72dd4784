package com.velralia.mira.senders

/**
 * Receives user properties from Mira, several at once.
 */
interface UserPropertiesSender {
    fun sendUserProperties(userProperties: Map<String, Any?>)
}
