/*
 * Captures the EmojiRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.di.TypeReference

class StickerPackSuggestionSourcesEmojiRepositoryTypeReference :
    TypeReference<EmojiRepository>()
