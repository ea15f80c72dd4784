/*
 * Reads typed values from Firebase Remote Config for the core RemoteConfigService; each read
 * returns the last activated value, or the in-app default when nothing is activated for that key.
 */
package com.velralia.app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.remoteconfig.RemoteConfigService

class FirebaseRemoteConfigService(
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : RemoteConfigService {

    override fun getBoolean(key: String): Boolean =
        firebaseRemoteConfig.getBoolean(key)

    override fun getLong(key: String): Long =
        firebaseRemoteConfig.getLong(key)

    override fun getString(key: String): String =
        firebaseRemoteConfig.getString(key)
}
