package com.velralia.core

/**
 * Sends the user's analytics ids to the subscription service's profile.
 */
interface ProfileSender {
    fun updateProfile()
}
