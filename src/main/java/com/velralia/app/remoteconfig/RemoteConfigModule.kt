/*
 * Builds the remote config Kodein module: one eagerly created FirebaseRemoteConfig, given a fetch
 * interval and in-app defaults, is shared by singleton reader and fetcher services, so values
 * activated through the fetcher are what the reader returns.
 */
package com.velralia.app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.velralia.app.R
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.core.remoteconfig.RemoteConfigService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.eagerSingleton
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class RemoteConfigModule {

    companion object {

        val DIModule = Kodein.Module("RemoteConfig") {

            // eagerSingleton creates and configures the instance when the container starts, before
            // any service asks for it.
            bind<FirebaseRemoteConfig>() with eagerSingleton {
                FirebaseRemoteConfig.getInstance().apply {
                    val configSettings = FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600L)
                        .build()
                    // Both setters return Tasks that are not awaited, so settings and defaults
                    // apply asynchronously.
                    setConfigSettingsAsync(configSettings)
                    setDefaultsAsync(R.xml.firebase_remote_config_defaults)
                }
            }

            bind<RemoteConfigService>() with singleton {
                FirebaseRemoteConfigService(instance())
            }

            bind<RemoteConfigFetcherService>() with singleton {
                FirebaseRemoteConfigFetcherService(instance())
            }
        }
    }
}
