/*
 * Relays navigation requests from the shared navigator into this view model's own event flow,
 * mapping each navigator event to the matching local event. The relay runs in viewModelScope and
 * stops when the view model is cleared.
 */
package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CreateStickerPackNavHostViewModel(
    private val navigatorCreateStickerPack: CreateStickerPackNavigator
) : ViewModel() {

    sealed class Event {

        object NavigateToStickerSearch: Event()
    }

    /**
     * Unlimited capacity lets send return without waiting, queuing events until the UI collects
     * them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            navigatorCreateStickerPack.eventsFlow.collect { event ->
                when (event) {
                    CreateStickerPackNavigator.Event.NavigateToStickerSearch -> {
                        eventsChannel.send(Event.NavigateToStickerSearch)
                    }
                }
            }
        }
    }
}
