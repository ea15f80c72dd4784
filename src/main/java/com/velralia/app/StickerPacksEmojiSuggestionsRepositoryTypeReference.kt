/*
 * Captures EmojiSuggestionsRepository as a Kodein type token for StickerPacksViewModelBinding
 * lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.di.TypeReference

class StickerPacksEmojiSuggestionsRepositoryTypeReference : TypeReference<EmojiSuggestionsRepository>()
