/*
 * Fixed ApplicationMutationRepository whose isOblik flag is always true.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.repository.ApplicationMutationRepository

class ApplicationMutationRepositoryImpl : ApplicationMutationRepository {
    override val isOblik: Boolean = true
}
