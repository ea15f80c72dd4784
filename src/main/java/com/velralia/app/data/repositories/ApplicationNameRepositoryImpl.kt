/*
 * Exposes the application name given at construction to ApplicationNameRepository users.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.repository.ApplicationNameRepository

class ApplicationNameRepositoryImpl(override val applicationName: String) : ApplicationNameRepository
