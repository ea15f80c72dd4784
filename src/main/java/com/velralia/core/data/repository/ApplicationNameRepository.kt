/*
 * Declares one read-only string, applicationName, for implementations to supply.
 */
package com.velralia.core.data.repository

interface ApplicationNameRepository {
    val applicationName: String
}
