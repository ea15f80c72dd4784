/*
 * Turns a string resource into a ShowAllowPermissionSnackbarEvent and publishes it on a buffered
 * broadcast channel that UI code reads through eventsReceiveChannel.
 */
package com.velralia.app

import androidx.annotation.StringRes
import com.velralia.core.ApplicationContext
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

/**
 * Used for sending events to Snackbar
 */
class SnackbarManager(private val context: ApplicationContext) {

    interface Event

    /**
     * @param message Displayed message
     */
    data class ShowAllowPermissionSnackbarEvent(
        val message: String
    ) : Event

    private val eventsChannel = BroadcastChannel<Event>(BUFFERED)
    /**
     * Each read opens a new subscription that only gets events sent after it opened, so read it
     * once and cancel it when done.
     */
    val eventsReceiveChannel: ReceiveChannel<Event>
        get() = eventsChannel.openSubscription()

    fun showAllowPermissionSnackbar(@StringRes errorMessageResId: Int) {
        val permissionDeniedMessage = context.getString(errorMessageResId)
        // This blocks the calling thread only while the buffer is full.
        eventsChannel.sendBlocking(ShowAllowPermissionSnackbarEvent(permissionDeniedMessage))
    }

}
