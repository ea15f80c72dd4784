/*
 * Captures FaceRepository as a Kodein token, the same type Lambda6FaceRepositoryRef holds.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class Lambda9FaceRepositoryRef : TypeReference<FaceRepository>()
