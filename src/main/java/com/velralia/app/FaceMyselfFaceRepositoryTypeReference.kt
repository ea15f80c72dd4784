/*
 * Type token FaceMyselfViewModelBinding uses to fetch the untagged FaceRepository.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class FaceMyselfFaceRepositoryTypeReference : TypeReference<FaceRepository>()
