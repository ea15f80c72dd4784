package com.velralia.core.analytics

/**
 * Null while AppsFlyer has no UID for this install.
 */
interface AppsFlyerUIDProvider {
    fun getUID(): String?
}
