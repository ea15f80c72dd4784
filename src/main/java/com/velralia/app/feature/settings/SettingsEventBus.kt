package com.velralia.app.feature.settings

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

interface SettingsEventsSender {
    fun send(event: SettingsEvent)
}

interface SettingsEventsReceiver {
    val eventsFlow: Flow<SettingsEvent>
}

/**
 * One bus for the settings screens: view models send, the host reads through SettingsApi. Events
 * sent while nobody collects wait in the unlimited buffer, and each is delivered once.
 */
class SettingsEventBus : SettingsEventsSender, SettingsEventsReceiver {
    private val eventsChannel = Channel<SettingsEvent>(Channel.UNLIMITED)

    override val eventsFlow: Flow<SettingsEvent> = eventsChannel.receiveAsFlow()

    override fun send(event: SettingsEvent) {
        eventsChannel.trySend(event)
    }
}
