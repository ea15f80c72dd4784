/*
 * Chooses the head-only sticker source for a face style and collects it into the caller.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerWithEmotion
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import java.util.Locale

internal suspend fun FlowCollector<List<StickerWithEmotion>>.headOnlyStickerFlatMap(
    repository: StickerRepository,
    locale: Locale,
    style: FaceStyle
) {
    // Head-only stickers exist only for the KENGA style.
    when (style) {
        // Emits one empty list and completes, so collectors still get a value for these styles.
        FaceStyle.ANIME, FaceStyle.MAU -> flowOf(emptyList<StickerWithEmotion>())
        // Because the when is used as an expression, a new FaceStyle value will not compile until
        // it gets a branch here.
        FaceStyle.KENGA ->
            HeadOnlyStickerFlow(repository.repositoryFace.getFaceMyselfFlow(), locale)
    }.collect(this)
}
