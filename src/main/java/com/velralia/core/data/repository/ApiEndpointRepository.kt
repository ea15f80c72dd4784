package com.velralia.core.data.repository

/**
 * Base URL of the backend API.
 */
interface ApiEndpointRepository {
    val apiEndpoint: String
}
