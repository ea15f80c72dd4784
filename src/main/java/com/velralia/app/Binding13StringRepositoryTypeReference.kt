/*
 * Captures StringRepository as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.di.TypeReference

class Binding13StringRepositoryTypeReference : TypeReference<StringRepository>()
