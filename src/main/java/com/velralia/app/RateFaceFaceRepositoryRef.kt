/*
 * Kodein's FaceRepository token, the same type as Binding4FaceRepositoryRef.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

typealias RateFaceFaceRepositoryRef = TypeReference<FaceRepository>
