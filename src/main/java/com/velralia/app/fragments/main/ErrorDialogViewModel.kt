/*
 * Gives the screen the error dialog manager's own event channel; no new channel is made, so
 * receivers here compete with any other receiver for each event.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel

import com.velralia.core.ErrorDialogManager

import kotlinx.coroutines.channels.ReceiveChannel

class ErrorDialogViewModel(errorDialogManager: ErrorDialogManager) : ViewModel() {
    val eventsReceiveChannel: ReceiveChannel<ErrorDialogManager.Event> = errorDialogManager.eventsReceiveChannel
}
