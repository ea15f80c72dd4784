/*
 * Captures StickerPackSuggestionRepository as a Kodein type token so lookups keep its type.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.di.TypeReference

class Binding13StickerPackSuggestionRepositoryTypeReference : TypeReference<StickerPackSuggestionRepository>()
