package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.app.progress.ProgressBarManager
import kotlinx.coroutines.channels.ReceiveChannel

class ProgressBarViewModel(
    progressBarManager: ProgressBarManager
): ViewModel() {

    /**
     * Read once at construction, so this view model always exposes that channel.
     */
    val eventsReceiveChannel: ReceiveChannel<ProgressBarManager.Event> = progressBarManager.eventsReceiveChannel
}
