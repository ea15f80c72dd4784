package com.velralia.core.analytics

/**
 * Implementations must return a non-null String; the interface type forbids null.
 */
interface AppsFlyerUIDProvider {
    fun getUID(): String
}
