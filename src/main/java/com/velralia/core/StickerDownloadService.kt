/*
 * Downloads sticker images to local files and returns an existing file at the path chosen by
 * StickerPathRepository without downloading again. The public entry points all feed two internal
 * workers: one makes preview images without a watermark, the other makes sharing images with the
 * caller's transparency, animation and watermark choices. Each worker picks a background color,
 * asks the repository for a target file, configures a URL builder from the injected factory, then
 * passes URL, file and priority to StickerImageDownloadService and suspends until that download
 * completes. The sharing dispatcher accepts only compression formats 1, 2 and 3.
 */
package com.velralia.core

import android.graphics.Color
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.network.DownloadPriority
import java.io.File

/**
 * The factory yields a fresh builder per call, so settings never carry over between downloads.
 */
class StickerDownloadService(
    private val serviceDownloadStickerImage: StickerImageDownloadService,
    private val repositoryStickerPath: StickerPathRepository,
    private val profileStorage: ProfileStorage,
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder
) {

    internal suspend fun downloadStickerPreview(
        sticker: Sticker,
        isTransparent: Boolean,
        @StickerImageCompressionFormat compressionFormat: Int? = null,
        size: Int? = null,
        priority: DownloadPriority = DownloadPriority.NORMAL
    ): File {
        // Transparency picks the background, and its hex form keys the cache path; for example
        // Color.WHITE gives "ffffffff", so transparent and white previews are stored as separate
        // files.
        val color = if (isTransparent) Color.TRANSPARENT else Color.WHITE
        val colorHex = Integer.toHexString(color)

        val file = repositoryStickerPath.getEmojiImagePath(
            sticker,
            colorHex,
            compressionFormat,
            size
        )

        // An existing file ends the call here, before any URL is built or any download is queued.
        if (file.exists()) {
            return file
        }

        val urlBuilder = stickerImageUrlBuilderFactory(sticker)
            .setBackgroundColor(color)
            .setHasWatermark(false)

        // Size and compression format are added to the URL only when given; a null leaves them
        // unset on the builder.
        if (size != null) {
            urlBuilder.setSize(size)
        }
        if (compressionFormat != null) {
            urlBuilder.setCompressionFormat(compressionFormat)
        }

        val url = urlBuilder.build()
        // Animated stickers are queued one step above the requested priority; for example a base
        // value of 2 becomes 3.
        return serviceDownloadStickerImage.download(url, file, if (sticker.emoji.isAnimated) priority.value + 1 else priority.value).await()
    }

    /**
     * The public preview always asks for a transparent background at NORMAL priority.
     */
    suspend fun downloadStickerPreview(
        sticker: Sticker,
        @StickerImageCompressionFormat compressionFormat: Int? = null,
        size: Int? = null
    ): File {
        return downloadStickerPreview(sticker, true, compressionFormat, size)
    }

    internal suspend fun downloadStickerSharingImage(
        sticker: Sticker,
        @StickerImageCompressionFormat compressionFormat: Int,
        priority: Int,
        isTransparent: Boolean,
        isAnimated: Boolean,
        hasWatermark: Boolean,
        size: Int? = null
    ): File {
        val color = if (isTransparent) Color.TRANSPARENT else Color.WHITE
        val colorHex = Integer.toHexString(color)

        // The sharing path also takes the watermark flag, so watermarked and plain copies of one
        // sticker are stored apart.
        val file = repositoryStickerPath.getEmojiImageSharePath(
            sticker,
            compressionFormat,
            colorHex, size, hasWatermark
        )

        if (file.exists()) {
            return file
        }

        val urlBuilder = stickerImageUrlBuilderFactory(sticker)
            .setBackgroundColor(color)
            .setHasWatermark(hasWatermark)
            .setIsAnimated(isAnimated)
            .setCompressionFormat(compressionFormat)

        // Format 3 always requests size 512 and ignores the size argument; other formats pass size
        // only when it is not null.
        when (compressionFormat) {
            3 -> {
                urlBuilder.setSize(512)
            }
            else -> {
                if (size != null) {
                    urlBuilder.setSize(size)
                }
            }
        }

        val url = urlBuilder.build()
        return serviceDownloadStickerImage.download(url, file, priority).await()
    }

    suspend fun preloadStickerSharing(
        sticker: Sticker,
        priority: Int,
        @StickerImageCompressionFormat compressionFormat: Int
    ) {
        // Every Throwable is swallowed, so callers can start a preload without handling download
        // errors.
        try {
            downloadStickerSharingImage(sticker, priority, compressionFormat)
        } catch (t: Throwable) {
            // Failures are ignored
        }
    }

    suspend fun preloadStickerPreview(
        sticker: Sticker,
        @StickerImageCompressionFormat compressionFormat: Int? = null,
        size: Int? = null
    ) {
        try {
            // Preview preloads run at LOWEST priority with a transparent background.
            downloadStickerPreview(sticker, true, compressionFormat, size, priority = DownloadPriority.LOWEST)
        } catch (t: Throwable) {
            // Failures are ignored
        }
    }

    suspend fun downloadStickerSharingImage(
        sticker: Sticker,
        priority: Int,
        @StickerImageCompressionFormat compressionFormat: Int
    ): File {
        // Sharing images requested this way always get a white, non-transparent background.
        return downloadStickerSharingImage(sticker, priority, compressionFormat, isTransparent = false)
    }

    suspend fun downloadLocalStickerImage(
        sticker: Sticker
    ): File {
        // Uses format 1 at HIGHEST priority, with a white background, no animation and no
        // watermark.
        return downloadStickerSharingImage(
            sticker,
            1,
            DownloadPriority.HIGHEST.value,
            isTransparent = false,
            isAnimated = false,
            hasWatermark = false
        )
    }

    suspend fun downloadInstagramStoriesImage(
        sticker: Sticker,
        size: Int? = null
    ): File {
        // The same as the local image, but transparent and with an optional size.
        return downloadStickerSharingImage(
            sticker,
            1,
            DownloadPriority.HIGHEST.value,
            isTransparent = true,
            isAnimated = false,
            hasWatermark = false,
            size = size
        )
    }

    suspend fun downloadStickerSharingImage(
        sticker: Sticker,
        priority: Int,
        @StickerImageCompressionFormat compressionFormat: Int,
        isTransparent: Boolean
    ): File {
        // Maps each format to the worker call. Only format 2 requests animation, and the watermark
        // flag always comes from profileStorage. Any other value throws IllegalArgumentException
        // before any path lookup or download.
        return when (compressionFormat) {
            1 -> {
                downloadStickerSharingImage(
                    sticker,
                    1,
                    priority,
                    isTransparent,
                    isAnimated = false,
                    hasWatermark = profileStorage.hasWatermark
                )
            }
            2 -> {
                downloadStickerSharingImage(
                    sticker,
                    2,
                    priority,
                    isTransparent,
                    isAnimated = true,
                    hasWatermark = profileStorage.hasWatermark
                )
            }
            3 -> {
                downloadStickerSharingImage(
                    sticker,
                    3,
                    priority,
                    isTransparent,
                    isAnimated = false,
                    hasWatermark = profileStorage.hasWatermark
                )
            }
            else -> {
                throw IllegalArgumentException("Wrong compression format: $compressionFormat")
            }
        }
    }
}
