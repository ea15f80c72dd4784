/*
 * Returns sticker image files for previews and for sharing. A preview first looks for an existing
 * file at the path StickerPathRepository computes and downloads one only when that file is missing
 * or empty. A sharing image is always requested from StickerDownloadService, and transparency and
 * watermark come from ProfileStorage when the caller does not supply them.
 */
package com.velralia.core.data.repository

import android.graphics.Color
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import java.io.File

class StickerImageRepository(
    private val serviceStickerDownload: StickerDownloadService,
    private val profileStorage: ProfileStorage,
    private val stickerImageAnalytics: StickerImageAnalytics,
    private val repositoryStickerPath: StickerPathRepository
) {

    /**
     * Color.TRANSPARENT is 0, so this hex string is passed as the background when the preview path
     * is looked up.
     */
    private val previewBackgroundColorHex = Integer.toHexString(Color.TRANSPARENT)

    suspend fun getStickerPreviewImageFile(sticker: Sticker, size: Int? = null): File {
        val emojiImagePath = repositoryStickerPath.getEmojiImagePath(
            sticker = sticker,
            backgroundColor = previewBackgroundColorHex,
            compressionFormat = 1,
            size = size
        )

        // A file that exists but has zero bytes is treated as missing and is downloaded again.
        return if (emojiImagePath.exists() && emojiImagePath.length() > 0) {
            emojiImagePath
        } else {
            val imageFile = serviceStickerDownload.downloadStickerPreview(
                sticker = sticker,
                size = size
            )

            // Only a preview that was actually downloaded is counted, and only for a StickerData
            // with the flag set. A preview served from an existing file is never counted.
            if (sticker is StickerData && sticker.isSpecialAnalyticsEnabled) {
                stickerImageAnalytics.incrementDownloadedStickersCount()
            }

            imageFile
        }
    }

    suspend fun getStickerSharingImageFile(
        sticker: Sticker,
        priority: Int,
        compressionFormat: Int
    ): File {
        // This overload takes transparency from the profile and passes a null size. It leaves
        // hasWatermark null, so the other overload falls back to the profile watermark setting.
        return getStickerSharingImageFile(
            sticker,
            priority,
            compressionFormat,
            profileStorage.isTransparentBackgroundEnabled,
            null
        )
    }

    suspend fun getStickerSharingImageFile(
        sticker: Sticker,
        priority: Int,
        compressionFormat: Int,
        isTransparent: Boolean,
        size: Int? = null,
        hasWatermark: Boolean? = null
    ): File {
        // There is no local file lookup here, so every call goes to the download service.
        return serviceStickerDownload.downloadStickerSharingImage(
            sticker = sticker,
            compressionFormat = compressionFormat,
            priority = priority,
            isTransparent = isTransparent,
            // Format 2 is the animated one; a null watermark follows the profile setting
            isAnimated = compressionFormat == 2,
            hasWatermark = hasWatermark ?: profileStorage.hasWatermark,
            size = size
        )
    }
}
