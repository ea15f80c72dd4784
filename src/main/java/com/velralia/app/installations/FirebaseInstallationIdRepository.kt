/*
 * Supplies the app's installation identifier by awaiting the Firebase Installations id task,
 * suspending the caller until it completes.
 */
package com.velralia.app.installations

import com.google.firebase.installations.FirebaseInstallations
import com.velralia.core.data.repository.InstallationIdRepository
import kotlinx.coroutines.tasks.await

class FirebaseInstallationIdRepository(
    private val firebaseInstallations: FirebaseInstallations
) : InstallationIdRepository {
    override suspend fun getInstallationId(): String {
        return firebaseInstallations.id.await()
    }
}
