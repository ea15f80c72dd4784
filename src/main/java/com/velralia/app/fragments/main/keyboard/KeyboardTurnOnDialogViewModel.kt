/*
 * Turns the dialog switch's click into a TurnOnKeyboardEvent on an unbounded channel, which the
 * fragment reads through eventReceiveChannel; because the channel is unbounded, sendBlocking never
 * waits.
 */
package com.velralia.app.fragments.main.keyboard

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

class KeyboardTurnOnDialogViewModel : ViewModel() {

    interface Event

    class TurnOnKeyboardEvent : Event

    private val eventChannel = Channel<Event>(Channel.UNLIMITED)
    val eventReceiveChannel: ReceiveChannel<Event> = eventChannel

    fun onTurnOnKeyboardClicked() {
        eventChannel.sendBlocking(TurnOnKeyboardEvent())
    }

}
