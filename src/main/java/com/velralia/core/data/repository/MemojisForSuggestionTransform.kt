/*
 * Streams a suggestion's stickers by converting each list of memoji URLs the suggestions
 * repository emits for the given locale, face and suggestion name.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.Suggestion
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Transform for memojis with suggestion

internal fun StickerRepository.memojisForSuggestionTransform(
    locale: Locale,
    face: Face,
    suggestion: Suggestion
): Flow<List<Sticker>> {
    // Only the suggestion's name is passed to the repository lookup.
    return repositoryEmojiSuggestions.getMemojisFlow(
        locale,
        face,
        suggestion.name
    ).map { emojiStickerUrls ->
        emojisToStickers(locale, emojiStickerUrls, face, null)
    }
}
