/*
 * Makes sure a session id exists, then sends it to analytics, on an IO coroutine. If a session
 * token is stored but there is no id, it requests a session keyed by the Amplitude device id and
 * stores the returned id and token.
 */
package com.velralia.app.utils

import com.amplitude.api.Amplitude
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.ProfileStorage
import com.velralia.core.network.service.MirrorNetworkService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

object SessionIdUtils {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun processSessionId(
        profileStorage: ProfileStorage,
        mirrorNetworkService: MirrorNetworkService
    ): Job {
        return coroutineScope.launch {
            try {
                // Only runs when the id is missing, so an existing id is never replaced here.
                if (profileStorage.hasSessionToken() && profileStorage.sessionId == null) {
                    val userId = Amplitude.getInstance().deviceId
                    val sessionCreationResult = mirrorNetworkService.session(userId, 1).await()

                    profileStorage.sessionId = sessionCreationResult.sessionId
                    profileStorage.sessionToken = sessionCreationResult.session
                }
            } catch (ignore: Throwable) {
                // A failed request or store ends the job, so analytics recording is skipped.
                return@launch
            }

            try {
                recordSessionIdToAnalytics(profileStorage)
            } catch (ignore: Throwable) {}
        }
    }

    /**
     * Passes the stored id as is, which may be null if no session was created.
     */
    fun recordSessionIdToAnalytics(profileStorage: ProfileStorage) {
        MirrorAnalytics.setSessionId(profileStorage.sessionId)
    }
}
