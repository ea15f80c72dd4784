/*
 * Turns errors into ShowErrorMessageEvent values broadcast to every current subscriber. A
 * Throwable is first converted to a human-readable message, and cancellation exceptions are
 * dropped before that step.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.utils.ExceptionUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

class ErrorDialogManager(
        private val context: ApplicationContext
) {

    interface Event
    data class ShowErrorMessageEvent(val errorMessage: String?) : Event

    private val eventsChannel = BroadcastChannel<Event>(Channel.BUFFERED)

    /**
     * Each read opens a new subscription, so a caller should read it once, keep the channel, and
     * cancel it when done. A subscriber only receives events sent after it subscribed.
     */
    val eventsReceiveChannel: ReceiveChannel<Event>
        get() = eventsChannel.openSubscription()

    fun showErrorDialog(t: Throwable) {
        // Coroutine cancellation arrives as this exception type and is not treated as an error to
        // show.
        if (t !is CancellationException) {
            showErrorDialog(ExceptionUtils.getHumanReadableErrorMessage(context, t))
        }
    }

    fun showErrorDialog(errorMessage: String?) {
        // sendBlocking blocks the calling thread while a subscriber's buffer is full. With no
        // subscribers, the event is simply lost.
        eventsChannel.sendBlocking(ShowErrorMessageEvent(errorMessage))
    }

}
