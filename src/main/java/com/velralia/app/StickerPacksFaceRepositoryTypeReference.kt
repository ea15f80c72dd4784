/*
 * Captures FaceRepository as a Kodein type token for StickerPacksViewModelBinding.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class StickerPacksFaceRepositoryTypeReference : TypeReference<FaceRepository>()
