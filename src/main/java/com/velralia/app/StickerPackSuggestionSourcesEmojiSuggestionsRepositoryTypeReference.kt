/*
 * Captures the EmojiSuggestionsRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.di.TypeReference

class StickerPackSuggestionSourcesEmojiSuggestionsRepositoryTypeReference :
    TypeReference<EmojiSuggestionsRepository>()
