/*
 * Keeps the latest OneSignal user id, registered for once at construction, and hands it out as a
 * snapshot or as a subscription that replays the newest id.
 */
package com.velralia.core.data.repository

import com.onesignal.OneSignal

import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

class OneSignalUserIdRepository {

    private val oneSignalUserIdChannel = ConflatedBroadcastChannel<String>()

    init {
        OneSignal.idsAvailable { userId, _ ->
            oneSignalUserIdChannel.sendBlocking(userId)
        }
    }

    /**
     * Null until OneSignal has reported an id.
     */
    fun getUserId() = oneSignalUserIdChannel.valueOrNull

    fun createOneSignalUserIdReceiveChannel(): ReceiveChannel<String> = oneSignalUserIdChannel.openSubscription()

}
