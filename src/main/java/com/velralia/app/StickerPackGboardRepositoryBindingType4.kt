/*
 * Type token that keeps the EmojiSuggestionsRepository type for the fourth repository argument.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.di.TypeReference

class StickerPackGboardRepositoryBindingType4 : TypeReference<EmojiSuggestionsRepository>() {
}
