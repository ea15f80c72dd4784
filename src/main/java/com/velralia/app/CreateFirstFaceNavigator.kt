package com.velralia.app

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Navigation requests inside the first-face (startup) flow, collected by
 * CreateFirstFaceNavigationFragment while it is resumed.
 */
class CreateFirstFaceNavigator {

    sealed class Event {
        object Back : Event()
    }

    /**
     * The unbounded extra buffer means tryEmit never fails for a slow collector. With no replay,
     * events emitted while nothing collects are lost.
     */
    private val eventsChannel: MutableSharedFlow<Event> = MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)

    val eventsFlow: SharedFlow<Event> = eventsChannel

    fun back() {
        eventsChannel.tryEmit(Event.Back)
    }
}
