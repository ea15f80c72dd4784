package com.velralia.core.remoteconfig

/**
 * Reads remote config values by key; a key never fetched gives its in-app default.
 */
interface RemoteConfigService {
    fun getBoolean(key: String): Boolean

    fun getLong(key: String): Long

    fun getString(key: String): String
}
