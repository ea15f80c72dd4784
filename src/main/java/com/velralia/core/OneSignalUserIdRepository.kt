/*
 * Exposes a nullable user id and a channel that delivers String ids.
 */
package com.velralia.core

import kotlinx.coroutines.channels.ReceiveChannel

interface OneSignalUserIdRepository {
    val userId: String?
    fun createOneSignalUserIdReceiveChannel(): ReceiveChannel<String>
}
