/*
 * Captures the StickerPackSuggestionRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.di.TypeReference

class StickerPackSuggestionSourcesStickerPackSuggestionRepositoryTypeReference :
    TypeReference<StickerPackSuggestionRepository>()
