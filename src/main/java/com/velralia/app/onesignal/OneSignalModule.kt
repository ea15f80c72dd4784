/*
 * Sets up the OneSignal push SDK and turns its callbacks into a stream of app events. init
 * replaces the default crash handler so that exceptions whose stack mentions OneSignal are only
 * logged, starts the SDK with handlers that map received and opened notifications to Event values,
 * and then starts the user-id send service. Events go through one broadcast channel that
 * collectors read via events. The companion holds the Kodein bindings this class and its callers
 * resolve.
 */
package com.velralia.app.onesignal

import android.content.Context

import com.velralia.core.OneSignalUserIdRepository
import com.velralia.mira.senders.OneSignalSender

import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

import timber.log.Timber

class OneSignalModule(context: Context) : KodeinAware {
    override val kodein by kodein(context)

    /**
     * Resolved lazily from the container, so it is first built when init calls start(); the
     * binding below makes it a singleton.
     */
    private val serviceOneSignalUserIdSender by instance<OneSignalUserIdSendService>()

    fun init(context: Context) {
        // Kept so that crashes not from OneSignal still reach it; if none was set, the safe call
        // drops them.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

        // One matching frame, by class name or file name, is enough to turn a crash into a log
        // entry.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            val count = e.stackTrace
                .filterNotNull()
                .count {
                    (it.className != null && it.className.contains("OneSignal"))
                            || (it.fileName != null && it.fileName.contains("OneSignal"))
                }

            // Check if stack trace contains current library class names
            if (count > 0) {
                // Exceptions coming from OneSignal are only logged
                Timber.e(e)
            } else {
                // Any other exception goes to the previous default handler
                defaultHandler?.uncaughtException(t, e)
            }
        }

        OneSignal.startInit(context)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .setNotificationReceivedHandler(object : OneSignal.NotificationReceivedHandler {
                override fun notificationReceived(notification: OSNotification?) {
                    // Notifications without a payload or id are ignored and produce no event.
                    val id = notification
                        ?.payload
                        ?.notificationID
                        ?: return

                    // With no collector subscribed, a BroadcastChannel drops the element; when a
                    // collector's buffer is full, this blocks the SDK's callback thread.
                    eventsChannel.sendBlocking(Event.NotificationReceived(notificationId = id))
                }
            })
            .setNotificationOpenedHandler(object : OneSignal.NotificationOpenedHandler {
                override fun notificationOpened(result: OSNotificationOpenResult?) {
                    // Any error while handling the opened notification is only logged
                    try {
                        val notification = result?.notification ?: return
                        val payload = notification.payload ?: return
                        val launchUrl = payload.launchURL
                        val data = payload.additionalData

                        // A launch URL wins over additional data; if both are null, nothing is
                        // sent.
                        if (launchUrl != null) {
                            eventsChannel.sendBlocking(
                                Event.NotificationOpenedWithLaunchUrl(
                                    notificationId = payload.notificationID,
                                    launchUrl = launchUrl
                                )
                            )

                        } else if (data != null) {
                            eventsChannel.sendBlocking(
                                Event.NotificationOpenedWithLaunchAdditionalData(
                                    notificationId = payload.notificationID,
                                    data = data
                                )
                            )
                        }
                    } catch (throwable: Throwable) {
                        // Keeps failures in reading the payload or sending from escaping into the
                        // SDK callback.
                        Timber.e(throwable)
                    }
                }
            })
            .init()

        // Runs only after the SDK's init() call above.
        serviceOneSignalUserIdSender.start()
    }

    /**
     * Events that collectors of events receive, each carrying the notification id.
     */
    interface Event {
        data class NotificationReceived(
            val notificationId: String
        ) : Event

        data class NotificationOpenedWithLaunchUrl(
            val notificationId: String,
            val launchUrl: String
        ) : Event

        data class NotificationOpenedWithLaunchAdditionalData(
            val notificationId: String,
            val data: JSONObject
        ) : Event
    }

    /**
     * Each subscriber gets its own buffer and sees only events sent after it subscribed.
     */
    private val eventsChannel = BroadcastChannel<Event>(Channel.BUFFERED)
    /**
     * Every collection opens a new subscription, closed when that collection ends.
     */
    val events: Flow<Event> = eventsChannel.asFlow()

    companion object {
        // Singletons are shared across resolutions; the provider binding builds a new sender on
        // each request.
        val KodeinModule = Kodein.Module("OneSignal", init = {
            bind<OneSignalUserIdRepository>() with singleton {
                OneSignalUserIdRepositoryImpl()
            }

            bind<OneSignalUserIdSendService>() with singleton {
                // Both arguments are resolved by type from other bindings in the container.
                OneSignalUserIdSendService(
                    instance(),
                    instance()
                )
            }

            bind<OneSignalSender>() with provider {
                // Fully qualified because this class is a different type from the imported
                // OneSignalSender it is bound as.
                com.velralia.core.analytics.mira.OneSignalSender()
            }
        })
    }
}
