/*
 * Wraps analytics SDK lookups for device identifiers as suspend calls. getDeviceId asks the
 * AppMetrica SDK for a single startup parameter and turns its callback into a cancellable
 * coroutine. getProfileId hands the request to the injected Amplitude device id provider.
 */
package com.velralia.core.data.repository

import com.velralia.core.ApplicationContext
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.StartupParamsCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class AppMetricaRepository(
        private val context: ApplicationContext,
        private val providerAmplitudeDeviceId: AmplitudeDeviceIdProvider
) {

    /**
     * Uses the failure reason's value as the exception message.
     */
    private class RequestAppMetricaDeviceIDException(
            reason: StartupParamsCallback.Reason
    ) : Exception(reason.value)

    /**
     * Suspends until the SDK calls back. A received result yields its device id hash, which is
     * null when the result or the field is absent. A request error resumes by throwing.
     */
    suspend fun getDeviceId(): String? = suspendCancellableCoroutine { continuation ->
        AppMetrica.requestStartupParams(
                context,
                object : StartupParamsCallback {
            override fun onReceive(result: StartupParamsCallback.Result?) {
                continuation.resume(result?.deviceIdHash)
            }

            override fun onRequestError(reason: StartupParamsCallback.Reason, result: StartupParamsCallback.Result?) {
                continuation.resumeWithException(
                        RequestAppMetricaDeviceIDException(reason)
                )
            }
        },
                listOf("appmetrica_device_id_hash")
        )
    }

    suspend fun getProfileId() = providerAmplitudeDeviceId.deviceId()
}
