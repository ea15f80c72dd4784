/*
 * Declares one read-only boolean, isOblik, for implementations to supply.
 */
package com.velralia.core.data.repository

interface ApplicationMutationRepository {
    val isOblik: Boolean
}
