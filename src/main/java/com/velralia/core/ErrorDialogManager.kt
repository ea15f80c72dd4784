package com.velralia.core

import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ErrorDialogManager(
        private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository
) {

    /**
     * Unbounded, so error events raised from any thread queue without blocking.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()
    val eventsReceiveChannel: ReceiveChannel<Event>
        get() = eventsChannel

    fun showErrorDialog(t: Throwable) {
        // Do not show error dialog if it was a cancellation exception
        if (t is CancellationException) {
            return
        }

        // Other errors become a readable message, which may be null.
        showErrorDialog(repositoryHumanReadableErrorMessage.getMessage(t))
    }

    /**
     * A null message is still sent; the collector decides what to display.
     */
    fun showErrorDialog(errorMessage: String?) {
        eventsChannel.trySendBlocking(Event.ShowErrorMessageEvent(errorMessage))
    }

    /**
     * The three below show the message the repository gives for that kind of failure: a network
     * error, a timed-out one, or any other.
     */
    fun showNoInternetDialog() {
        showErrorDialog(IOException())
    }

    fun showSlowOrNoInternetDialog() {
        showErrorDialog(SocketTimeoutException())
    }

    fun showUndefinedErrorDialog() {
        showErrorDialog(Exception())
    }

    sealed class Event {
        data class ShowErrorMessageEvent(
                val errorMessage: String?
        ) : Event()
    }
}
