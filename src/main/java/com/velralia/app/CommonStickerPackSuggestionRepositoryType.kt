/*
 * Subclassing fixes StickerPackSuggestionRepository as the generic type that Kodein reads back.
 */
package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository

import org.kodein.di.TypeReference

class CommonStickerPackSuggestionRepositoryType : TypeReference<StickerPackSuggestionRepository>()
