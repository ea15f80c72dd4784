/*
 * Captures StickerPackSuggestionRepository as a Kodein type token for StickerPacksViewModelBinding
 * lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.di.TypeReference

class StickerPacksStickerPackSuggestionRepositoryTypeReference : TypeReference<StickerPackSuggestionRepository>()
