package com.velralia.app.selnodex

import com.selnodex.Selnodex
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.AmplitudeUserIdProvider
import com.velralia.core.analytics.AppsFlyerUIDProvider
import com.velralia.core.analytics.FacebookUserIdProvider
import com.velralia.core.exception.selnodex.SelnodexUpdateProfileException
import timber.log.Timber

/**
 * Copies identifiers from the Amplitude, AppsFlyer and Facebook providers into the Selnodex profile.
 * Each value is read when updateProfile runs.
 */
class SelnodexProfileUpdater(
    private val amplitudeUserIdProvider: AmplitudeUserIdProvider,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider,
    private val appsFlyerUIDProvider: AppsFlyerUIDProvider,
    private val facebookUserIdProvider: FacebookUserIdProvider,
) {

    suspend fun updateProfile() {
        // The device id is awaited first; unused profile fields are passed as null
        Selnodex.updateProfile(
            amplitudeDeviceIdProvider.deviceId(),
            null,
            null,
            facebookUserIdProvider.userId,
            null,
            amplitudeUserIdProvider.userId,
            appsFlyerUIDProvider.getUID(),
            null,
            null,
            null,
            null,
        ) {
            // Only a non-null error is logged. It is not rethrown, so a failed update never
            // reaches the caller.
            it?.let {
                Timber.e(SelnodexUpdateProfileException(it))
            }
        }
    }
}
