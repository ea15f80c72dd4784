/*
 * Captures FaceRepository as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class Binding13FaceRepositoryTypeReference : TypeReference<FaceRepository>()
