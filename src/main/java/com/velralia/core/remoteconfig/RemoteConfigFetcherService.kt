package com.velralia.core.remoteconfig

/**
 * Fetches remote config values and makes them active; each call fails with the backend's error.
 */
interface RemoteConfigFetcherService {
    suspend fun fetch()

    suspend fun activate()

    suspend fun fetchAndActivate()
}
