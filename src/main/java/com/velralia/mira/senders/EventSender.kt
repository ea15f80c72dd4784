package com.velralia.mira.senders

/**
 * Receives events from Mira; the name and properties arrive already renamed and processed.
 */
interface EventSender {
    fun sendEvent(eventType: String, eventProperties: Map<String, Any?>)
}
