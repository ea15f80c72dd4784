/*
 * Captures the StickerPackSuggestionRepository type for the last argument
 * StickerPackConstructorProvider resolves.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository

import org.kodein.di.TypeReference

class StickerPackConstructorProviderStickerPackSuggestionRepositoryTypeRef :
    TypeReference<StickerPackSuggestionRepository>()
