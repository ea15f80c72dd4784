package com.velralia.app.onesignal

import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.network.service.MirrorNetworkService
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

/**
 * Sends every OneSignal user id emitted by the repository to the server.
 */
class OneSignalUserIdSendService(
    private val repositoryOneSignalUserId: OneSignalUserIdRepository,
    private val networkService: MirrorNetworkService
) {

    /**
     * Every launch shares this job; cancelling it stops all loops started by start().
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Each call opens a new subscription, so the current id is sent again.
     */
    fun start(): Job {
        return coroutineScope.launch {
            // First receives the latest id, then each new one, until the channel closes or the job
            // is cancelled.
            for (userId in repositoryOneSignalUserId.createOneSignalUserIdReceiveChannel()) {
                // A failed send is caught per id so the loop keeps running.
                try {
                    networkService.sendOneSignalUserId(userId).await()
                } catch (e: Throwable) {
                    // Failure is ignored; the next user id is still sent
                }
            }
        }
    }

}
