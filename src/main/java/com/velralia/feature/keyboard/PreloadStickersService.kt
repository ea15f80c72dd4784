/*
 * Fetches the preview image file for each sticker, one at a time and in list order, then returns
 * the same list unchanged. A failure for one sticker does not stop the rest.
 */
package com.velralia.feature.keyboard

import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageRepository
import kotlin.coroutines.cancellation.CancellationException

class PreloadStickersService(
    private val repositoryStickerImage: StickerImageRepository,
) {

    suspend fun preloadStickers(stickers: List<Sticker>): List<Sticker> {
        stickers.forEach { sticker ->
            preloadSticker(sticker)
        }

        return stickers
    }

    private suspend fun preloadSticker(sticker: Sticker) {
        try {
            repositoryStickerImage.getStickerPreviewImageFile(sticker)
        } catch (e: Throwable) {
            // Cancellation is rethrown so the calling coroutine still stops; any other error skips
            // only that sticker.
            if (e is CancellationException) throw e
            // Preloading is best-effort; failures are ignored.
        }
    }
}
