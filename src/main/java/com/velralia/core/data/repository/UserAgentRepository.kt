package com.velralia.core.data.repository

/**
 * The User-Agent the app's HTTP clients send.
 */
interface UserAgentRepository {
    val userAgent: String
}
