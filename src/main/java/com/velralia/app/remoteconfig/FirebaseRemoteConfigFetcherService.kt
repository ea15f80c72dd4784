/*
 * Exposes Firebase Remote Config fetching and activation as suspend functions, each suspending
 * until its Firebase Task completes.
 */
package com.velralia.app.remoteconfig

import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.tasks.await

class FirebaseRemoteConfigFetcherService(
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : RemoteConfigFetcherService {

    override suspend fun fetch() {
        // await throws the Task's failure as an exception, so fetch errors reach the caller.
        firebaseRemoteConfig.fetch().await()
    }

    override suspend fun activate() {
        firebaseRemoteConfig.activate().await()
    }

    override suspend fun fetchAndActivate() {
        firebaseRemoteConfig.fetchAndActivate().await()
    }
}
