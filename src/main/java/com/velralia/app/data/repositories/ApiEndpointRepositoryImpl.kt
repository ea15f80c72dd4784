package com.velralia.app.data.repositories

import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.RemoteConfigRepository

class ApiEndpointRepositoryImpl(private val repositoryRemoteConfig: RemoteConfigRepository) : ApiEndpointRepository {
    companion object {
        @Deprecated("Use apiEndpoint instead")
        private const val API_ENDPOINT = "https://prod-api.backend.example"

        /**
         * System property that points runs and tests at another server, e.g. the local backend
         * stand-in.
         */
        const val PROPERTY_API_ENDPOINT = "velralia.api.endpoint"
    }

    /**
     * Read on every call: the system property when set, else the production URL.
     */
    override val apiEndpoint: String
        get() {
            return System.getProperty(PROPERTY_API_ENDPOINT) ?: "https://prod-api.backend.example"
        }
}
