package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class SelectStickerPackStickersWithFriendNavigationViewModel : ViewModel() {

    sealed class Event {
        object ShowSelectEmoji : Event()
        object CloseSelectEmoji : Event()
    }

    /**
     * Only the read-only flow below is exposed, so collectors cannot send navigation requests
     * themselves.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    fun popBackStack() {
        eventsChannel.trySend(Event.CloseSelectEmoji)
    }
}
