/*
 * Sends the app's Amplitude and AppMetrica identifiers to Selnodex as named integration
 * identifiers, one call per key.
 */
package com.velralia.app.monetization.selnodex

import com.selnodex.Selnodex
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.data.repository.AppMetricaRepository
import timber.log.Timber

class SelnodexProfileUpdater(
    private val repositoryAmplitudeUserId: AmplitudeUserIdRepository,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider,
    private val repositoryAppMetrica: AppMetricaRepository,
) {
    private companion object {
        private const val TAG = "SelnodexProfileUpdater"
    }

    /**
     * Each identifier is sent in its own call, and an Selnodex error is only logged, so the other
     * identifiers are still sent.
     */
    suspend fun updateProfile() {
        // Amplitude.
        val amplitudeDeviceId = amplitudeDeviceIdProvider.deviceId()
        Selnodex.setIntegrationIdentifier(
            key = "amplitude_device_id",
            value = amplitudeDeviceId,
        ) { error ->
            Timber.tag(TAG).e(error, "Failed to set 'amplitude_device_id'.")
        }
        // The user id is sent only when the repository returns a non-null value; otherwise no call
        // is made for this key.
        repositoryAmplitudeUserId.getUserId()?.let { amplitudeUserId ->
            Selnodex.setIntegrationIdentifier(
                key = "amplitude_user_id",
                value = amplitudeUserId,
            ) { error ->
                Timber.tag(TAG).e(error, "Failed to set 'amplitude_user_id'.")
            }
        }

        // AppMetrica.
        runCatching {
            // Inside runCatching, an exception from getDeviceId is dropped without logging, and
            // the profile id below is still sent.
            repositoryAppMetrica.getDeviceId()?.let { appmetricaDeviceId ->
                Selnodex.setIntegrationIdentifier(
                    key = "appmetrica_device_id",
                    value = appmetricaDeviceId,
                ) { error ->
                    Timber.tag(TAG).e(error, "Failed to set 'appmetrica_device_id'.")
                }
            }
        }

        // The profile id goes to Selnodex with no null check. This call is outside runCatching, so
        // an exception thrown here leaves updateProfile.
        repositoryAppMetrica.getProfileId().let { appmetricaProfileId ->
            Selnodex.setIntegrationIdentifier(
                key = "appmetrica_profile_id",
                value = appmetricaProfileId,
            ) { error ->
                Timber.tag(TAG).e(error, "Failed to set 'appmetrica_profile_id'.")
            }
        }
    }
}
