/*
 * Queues navigation requests as events for a collector of eventsFlow to carry out. Each navigate
 * method sends one Event into a shared channel with unlimited capacity, so the calls don't wait
 * for room, and events sent before anyone collects are kept in order.
 */
package com.velralia.core

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ActivityNavigator {

    /**
     * Each event reaches only one collector, so two collectors of eventsFlow would split the
     * events between them.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun navigateToStartup() {
        eventsChannel.trySendBlocking(Event.NavigateToStartup)
    }

    fun navigateToMain(
            allowDisplayKeyboardOnboarding: Boolean,
            deeplink: Uri?
    ) {
        eventsChannel.trySendBlocking(Event.NavigateToMain(
                allowDisplayKeyboardOnboarding = allowDisplayKeyboardOnboarding,
                deeplink = deeplink
        ))
    }

    fun navigateToKeyboardSettings() {
        eventsChannel.trySendBlocking(Event.NavigateToKeyboardSettings)
    }

    fun navigateToExternalBrowser(url: String) {
        eventsChannel.trySendBlocking(Event.NavigateToExternalBrowser(url))
    }

    sealed class Event {
        object NavigateToStartup : Event()

        /**
         * deeplink defaults to null, though navigateToMain always passes it explicitly.
         */
        data class NavigateToMain(
                val allowDisplayKeyboardOnboarding: Boolean,
                val deeplink: Uri? = null
        ) : Event()

        object NavigateToKeyboardSettings : Event()

        data class NavigateToExternalBrowser(
                val url: String
        ) : Event()
    }
}
