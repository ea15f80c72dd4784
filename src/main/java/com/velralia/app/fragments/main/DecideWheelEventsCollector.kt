/*
 * Turns decide-wheel events into the view model's navigation events. Each ShareSticker event
 * becomes NavigateToShareStickerFromSource tagged with DECIDE_WHEEL, and all other events are
 * dropped.
 */
package com.velralia.app.fragments.main

import com.velralia.app.decidewheel.events.DecideWheelEvent
import com.velralia.mira.MiraStickerSource

import kotlinx.coroutines.flow.collect

internal suspend fun MainNavigationViewModel.collectDecideWheelEvents() {
    // collect suspends until the flow completes, so the calling coroutine stays busy for the
    // source's lifetime.
    this.decideWheelEventSource.getEvents().collect { event ->
        when (event) {
            is DecideWheelEvent.ShareSticker -> {
                eventsChannel.send(
                    MainNavigationViewModel.Event.NavigateToShareStickerFromSource(
                        event.sticker,
                        MiraStickerSource.DECIDE_WHEEL
                    )
                )
            }
            else -> Unit
        }
    }
}
