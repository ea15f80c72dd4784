package com.velralia.core.analytics

/**
 * Reads and sets the Amplitude user id; null while no user is signed in, and set to null on logout.
 */
interface AmplitudeUserIdRepository {
    fun getUserId(): String?

    fun setUserId(userId: String?)
}
