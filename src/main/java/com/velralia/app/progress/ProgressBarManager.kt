/*
 * Counts nested show and hide calls and broadcasts ShowProgress only when the count leaves zero
 * and HideProgress only when it returns to zero. Both methods are synchronized on the manager, and
 * each read of eventsReceiveChannel opens a new subscription.
 */
package com.velralia.app.progress

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

class ProgressBarManager {

    interface Event

    class ShowProgress : Event

    class HideProgress : Event

    private val eventsChannel = BroadcastChannel<Event>(Channel.BUFFERED)

    val eventsReceiveChannel: ReceiveChannel<Event>
        get() = eventsChannel.openSubscription()

    private var progressDialogs: Int = 0

    @Synchronized
    fun show() {
        if (progressDialogs == 0) {
            eventsChannel.sendBlocking(ShowProgress())
        }
        progressDialogs++
    }

    @Synchronized
    fun hide() {
        // For example, two shows then two hides send one event each.
        if (--progressDialogs == 0) {
            eventsChannel.sendBlocking(HideProgress())
        }
    }
}
