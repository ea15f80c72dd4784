/*
 * Streams a category's stickers by converting each list of memoji URLs the emoji repository emits
 * for the given locale and face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Transform for memojis with category

internal fun StickerRepository.memojisForCategoryTransform(
    locale: Locale,
    face: Face,
    category: Category
): Flow<List<Sticker>> {
    // The mapping is lazy, so nothing is fetched until the returned flow is collected.
    return repositoryEmoji.getMemojisWithCategoryFlow(
        locale,
        face,
        category
    ).map { emojiStickerUrls ->
        emojisToStickers(locale, emojiStickerUrls, face, null)
    }
}
