/*
 * Supplies the user ID for Amplitude analytics through a single getter.
 */
package com.velralia.core.analytics

interface AmplitudeUserIdProvider {
    fun getUserId(): String
}
