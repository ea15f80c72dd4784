/*
 * Keeps the latest OneSignal user id in a conflated broadcast channel, fed by the callback
 * registered at construction, and exposes it as a current value or a subscription.
 */
package com.velralia.app.onesignal

import com.velralia.core.OneSignalUserIdRepository
import com.onesignal.OneSignal
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.sendBlocking

class OneSignalUserIdRepositoryImpl : OneSignalUserIdRepository {

    private val oneSignalUserIdChannel = ConflatedBroadcastChannel<String>()

    init {
        OneSignal.idsAvailable(OneSignal.IdsAvailableHandler { userId, _ ->
            oneSignalUserIdChannel.sendBlocking(userId)
        })
    }

    /**
     * Null until the callback has delivered an id.
     */
    override val userId: String?
        get() = oneSignalUserIdChannel.valueOrNull

    override fun createOneSignalUserIdReceiveChannel(): ReceiveChannel<String> {
        return oneSignalUserIdChannel.openSubscription()
    }

}
