/*
 * Carries navigation requests from callers to whoever collects eventsFlow, as Event values in an
 * unbounded channel. Both navigate methods only enqueue an event, so nothing moves until a
 * collector reads it. Each event goes to a single collector.
 */
package com.velralia.app.feature.zazzle

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ZazzleNavigator {

    sealed class Event {
        object NavigateToStickerSelector : Event()
        data class NavigateToProductDetails(val product: ZazzleProduct) : Event()
    }

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun navigateToStickerSelector() {
        eventsChannel.trySendBlocking(Event.NavigateToStickerSelector)
    }

    fun navigateToProductDetails(product: ZazzleProduct) {
        eventsChannel.trySendBlocking(Event.NavigateToProductDetails(product))
    }
}
