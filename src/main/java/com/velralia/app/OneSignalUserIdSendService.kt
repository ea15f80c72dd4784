/*
 * Sends each OneSignal user id that the repository's channel emits to the network service, on a
 * background IO coroutine.
 */
package com.velralia.app

import com.velralia.core.data.repository.OneSignalUserIdRepository
import com.velralia.core.network.service.MirrorNetworkService

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class OneSignalUserIdSendService(
    private val repositoryOneSignalUserId: OneSignalUserIdRepository,
    private val networkService: MirrorNetworkService
) {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope and any other
     * loops launched in it.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Each call opens a new channel and loop; the returned Job lets the caller cancel it.
     */
    fun start(): Job {
        return coroutineScope.launch {
            // The loop suspends until the next id arrives and ends when the channel closes.
            for (userId in repositoryOneSignalUserId.createOneSignalUserIdReceiveChannel()) {
                // A failed send is ignored; the next received id is still sent
                runCatching {
                    networkService.sendOneSignalUserId(userId).await()
                }
            }
        }
    }

}
