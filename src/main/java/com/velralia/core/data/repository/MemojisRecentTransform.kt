/*
 * Streams recent stickers for a face by converting each list of memoji URLs the emoji repository
 * emits for that locale and face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Transform for recently used memojis

internal fun StickerRepository.memojisRecentTransform(
    locale: Locale,
    face: Face,
    recentStickersCount: Int
): Flow<List<Sticker>> {
    // recentStickersCount goes to the repository unchanged, and no limit is applied after mapping.
    return repositoryEmoji.getMemojisRecentFlow(
        locale,
        face,
        recentStickersCount
    ).map { emojiStickerUrls ->
        emojisToStickers(locale, emojiStickerUrls, face, null)
    }
}
