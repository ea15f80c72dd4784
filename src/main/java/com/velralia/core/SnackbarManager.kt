/*
 * Publishes permission snackbar messages, resolved from string resources, as events for a UI
 * collector.
 */
package com.velralia.core

import androidx.annotation.StringRes
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class SnackbarManager(private val context: ApplicationContext) {

    sealed class Event {
        data class ShowAllowPermissionSnackbarEvent(val message: String) : Event()
    }

    /**
     * One extra slot with DROP_OLDEST means tryEmit never fails. With no subscriber the message is
     * dropped, and a slow subscriber keeps only the newest unread one.
     */
    private val eventsMutableSharedFlow = MutableSharedFlow<Event>(
        extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventsFlow: Flow<Event> = eventsMutableSharedFlow

    fun showAllowPermissionSnackbar(@StringRes errorMessageResId: Int) {
        val message = Event.ShowAllowPermissionSnackbarEvent(context.getString(errorMessageResId))
        eventsMutableSharedFlow.tryEmit(message)
    }

}
