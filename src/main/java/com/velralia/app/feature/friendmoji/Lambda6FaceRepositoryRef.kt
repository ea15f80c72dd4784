/*
 * Captures FaceRepository as a Kodein TypeReference, so its generic type survives erasure.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class Lambda6FaceRepositoryRef : TypeReference<FaceRepository>()
