/*
 * Passes sticker search results and cancellations as events from callers to a single flow that
 * observers collect. Each method sends from its own coroutine, so callers never block.
 */
package com.velralia.app.search

import com.velralia.core.data.StickerGridClickData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SearchStickerInteractor {

    sealed class Event {
        data class StickerFound(val clickData: StickerGridClickData) : Event()
        object SearchCancelled : Event()
    }

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * A rendezvous capacity with DROP_OLDEST makes the channel keep one pending event, so sending
     * never suspends and an unread event is replaced by a newer one.
     */
    private val eventsChannel = Channel<Event>(Channel.RENDEZVOUS, BufferOverflow.DROP_OLDEST)
    /**
     * Each call wraps the same channel, so every event reaches only one collector.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    fun setSearchedSticker(clickData: StickerGridClickData) {
        // Sending in a launched coroutine lets this be called from non-suspending code.
        coroutineScope.launch {
            eventsChannel.send(Event.StickerFound(clickData))
        }
    }

    fun cancelSearch() {
        coroutineScope.launch {
            eventsChannel.send(Event.SearchCancelled)
        }
    }
}
