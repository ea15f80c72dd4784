/*
 * Gives a shorter name to Kodein's type token for FaceRepository.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

typealias Binding4FaceRepositoryRef = TypeReference<FaceRepository>
