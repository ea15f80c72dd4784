/*
 * Exposes the provider's broadcast channel as a Flow, so each collector opens its own subscription
 * and sees every event from then on.
 */
package com.velralia.app.decidewheel.events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

class DecideWheelEventSource(
    private val provider: DecideWheelEventProvider
) {
    fun getEvents(): Flow<DecideWheelEvent> = provider.channel.asFlow()
}
