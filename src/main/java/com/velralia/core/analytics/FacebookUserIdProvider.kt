package com.velralia.core.analytics

/**
 * The Facebook user id, null while the Facebook SDK holds no profile.
 */
interface FacebookUserIdProvider {
    fun getUserId(): String?
}
