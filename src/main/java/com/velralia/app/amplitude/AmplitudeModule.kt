/*
 * Wraps one Amplitude analytics client, fetched from the application's Kodein container, so the
 * app can start tracking and read or set the device and user ids. Call initialize once to
 * configure the client. deviceId suspends, polling the client until it reports a non-blank id. The
 * companion module binds the client as a singleton and builds the sender from it.
 */
package com.velralia.app.amplitude

import android.app.Application
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.mira.senders.AmplitudeSender
import kotlinx.coroutines.delay
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AmplitudeModule(
    private val application: Application
) : KodeinAware, AmplitudeDeviceIdProvider, AmplitudeUserIdRepository {

    override val kodein: Kodein by kodein(application)

    /**
     * Resolved lazily on first access, so the Kodein module below must be registered before this
     * property is used.
     */
    private val amplitude: AmplitudeClient by instance()

    fun initialize() {
        amplitude.initialize(application, application.resources.getString(R.string.amplitude_api_key))
            .enableForegroundTracking(application)
    }

    override suspend fun deviceId(): String {
        var deviceId: String? = amplitude.deviceId
        // Poll every 100 ms until a non-blank device id is available
        while (deviceId.isNullOrBlank()) {
            delay(100)
            deviceId = amplitude.deviceId
        }
        // The loop exits only on a non-null, non-blank value, so the nullable variable smart-casts
        // to String here.
        return deviceId
    }

    override fun getUserId(): String? {
        return amplitude.userId
    }

    override fun setUserId(userId: String?) {
        amplitude.setUserId(userId)
    }

    companion object {
        val KodeinModule = Kodein.Module("Amplitude") {
            bind<AmplitudeClient>() with singleton {
                Amplitude.getInstance()
            }

            bind<AmplitudeSender>() with singleton {
                // instance() resolves the AmplitudeClient singleton bound above, so the sender
                // uses that same client.
                com.velralia.core.analytics.mira.AmplitudeSender(instance())
            }
        }
    }
}
