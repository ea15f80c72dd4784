/*
 * Lets any holder request sticker search navigation; requests queue in an unlimited channel and
 * each is delivered once to whichever collector receives it.
 */
package com.velralia.feature.stickerpacks

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class CreateStickerPackNavigator {

    sealed class Event {

        object NavigateToStickerSearch: Event()
    }

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun navigateToStickerSearch() {
        eventsChannel.trySendBlocking(Event.NavigateToStickerSearch)
    }
}
