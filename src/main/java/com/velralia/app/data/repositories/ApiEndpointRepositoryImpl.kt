package com.velralia.app.data.repositories

import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.RemoteConfigRepository

class ApiEndpointRepositoryImpl(private val repositoryRemoteConfig: RemoteConfigRepository) : ApiEndpointRepository {
    private companion object {
        @Deprecated("Use apiEndpoint instead")
        const val API_ENDPOINT = "https://prod-api.backend.example"
    }

    /**
     * Every read returns this same constant URL; nothing is computed at runtime.
     */
    override val apiEndpoint: String
        get() {
            return "https://prod-api.backend.example"
        }
}
