package com.velralia.core.data.repository

/**
 * The id of this installation of the app.
 */
interface InstallationIdRepository {
    suspend fun getInstallationId(): String
}
