/*
 * Turns each notification received through the OneSignal service extension into an event carrying
 * its notification and template ids. A background coroutine sends the event into one channel held
 * in the companion, which every handler instance shares. Collectors read that channel through the
 * events flow.
 */
package com.velralia.app.onesignal

import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class RemoteNotificationReceivedHandler : INotificationServiceExtension {

    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default
    )

    override fun onNotificationReceived(event: INotificationReceivedEvent) {
        val notification = event.notification

        // Notifications without an id are dropped and produce no event.
        val notificationId = notification.notificationId ?: return
        val templateId = notification.templateId

        coroutineScope.launch {
            eventsChannel.send(Event.NotificationReceived(notificationId, templateId))
        }
    }

    sealed class Event {
        data class NotificationReceived(
            val notificationId: String,
            val templateId: String?,
        ) : Event()
    }

    companion object {
        /**
         * With unlimited capacity, send never suspends, and events wait until they are collected.
         */
        private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

        /**
         * receiveAsFlow gives each event to only one collector, even if several collect.
         */
        val events: Flow<Event>
            get() = eventsChannel.receiveAsFlow()
    }
}
