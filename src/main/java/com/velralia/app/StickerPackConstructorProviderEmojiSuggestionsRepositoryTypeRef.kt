/*
 * Captures the EmojiSuggestionsRepository type for StickerPackConstructorProvider's container
 * lookup.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository

import org.kodein.di.TypeReference

class StickerPackConstructorProviderEmojiSuggestionsRepositoryTypeRef :
    TypeReference<EmojiSuggestionsRepository>()
