package com.velralia.app.feature.create

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

interface CreateEventsSender {
    fun send(event: CreateEvent)
}

interface CreateEventsReceiver {
    val eventsFlow: Flow<CreateEvent>
}

/**
 * One bus for the Create screen: its view model sends, the screen's host reads. Events sent while
 * nobody collects wait in the unlimited buffer, and each is delivered once.
 */
class CreateEventBus : CreateEventsSender, CreateEventsReceiver {
    private val eventsChannel = Channel<CreateEvent>(Channel.UNLIMITED)

    override val eventsFlow: Flow<CreateEvent> = eventsChannel.receiveAsFlow()

    override fun send(event: CreateEvent) {
        eventsChannel.trySend(event)
    }
}
