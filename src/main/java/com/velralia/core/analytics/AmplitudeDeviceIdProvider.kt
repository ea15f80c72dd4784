package com.velralia.core.analytics

/**
 * Gives the Amplitude device id, suspending until the SDK has one.
 */
interface AmplitudeDeviceIdProvider {
    suspend fun deviceId(): String
}
