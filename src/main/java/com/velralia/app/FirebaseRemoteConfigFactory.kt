/*
 * Configures and returns the shared FirebaseRemoteConfig instance. It sets the minimum fetch
 * interval by build type and loads default values from an XML resource before handing the object
 * to the Kodein binding.
 */
package com.velralia.app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.velralia.core.utils.DevelopmentUtils
import org.kodein.di.bindings.NoArgSimpleBindingKodein

@Suppress("GrazieInspection", "RemoveExplicitSuperQualifier", "ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName", "LocalVariableName", "PrivatePropertyName", "FunctionName", "PropertyName")
internal object FirebaseRemoteConfigFactory : Function1<NoArgSimpleBindingKodein<*>, FirebaseRemoteConfig> {
    override fun invoke(it: NoArgSimpleBindingKodein<*>): FirebaseRemoteConfig {
        return FirebaseRemoteConfig.getInstance().apply {
            // Set fetch interval for the remote config data depending on the
            // build type
            val configSettings = FirebaseRemoteConfigSettings.Builder().apply {
                // Development builds use 0, so every fetch may reach the server. Other builds wait
                // at least 3600 seconds, one hour, between fetches.
                minimumFetchIntervalInSeconds =
                    if (DevelopmentUtils.isDevelopmentBuild) {
                        0
                    } else {
                        3600
                    }
            }.build()

            // Both setters return Tasks that are not waited on, so the instance is returned before
            // the settings and defaults are known to be applied.
            setConfigSettingsAsync(configSettings)

            // Set default values
            setDefaultsAsync(R.xml.firebase_remote_config_defaults)
        }
    }

}
