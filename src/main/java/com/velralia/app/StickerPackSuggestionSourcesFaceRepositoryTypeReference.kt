/*
 * Captures the FaceRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.TypeReference

class StickerPackSuggestionSourcesFaceRepositoryTypeReference :
    TypeReference<FaceRepository>()
