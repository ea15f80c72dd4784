/*
 * Maps stickers to image files under a base sticker image directory, with one subdirectory per
 * emoji id. File names come from getStickerDisplayFileName and getStickerShareFileName. Every path
 * getter creates the needed directories as a side effect, so a path can be used right after
 * deleteAll.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.graphics.Color

import com.velralia.core.ProfileStorage
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.getStickerDisplayFileName
import com.velralia.core.data.getStickerShareFileName
import com.velralia.core.extension.deleteRecursivelyQuietly
import com.velralia.core.utils.PathUtils

import java.io.File

class StickerPathRepository(context: Context, private val profileStorage: ProfileStorage) {
    /**
     * Only the application context is kept, not the context passed in.
     */
    private val context: Context = context.applicationContext
    /**
     * The base path is recomputed and mkdirs is run on every access, so the directory reappears
     * after deleteAll. The mkdirs result is ignored.
     */
    private val allEmojiImagesPath: File
        get() {
            val pathRooted = PathUtils.getBaseStickerImagePath(context)
            pathRooted.mkdirs()
            return pathRooted
        }

    private fun getEmojiImagesPath(emojiId: String): File {
        val directory = File(allEmojiImagesPath, emojiId)
        directory.mkdirs()
        return directory
    }

    /**
     * For a LocalEmoji, the background and format arguments are ignored. The name uses white,
     * which Integer.toHexString renders as "ffffffff", and format 1; size is still passed through.
     */
    fun getEmojiImagePath(sticker: Sticker, backgroundColor: String, compressionFormat: Int? = null, size: Int? = null): File {
        return if (sticker.emoji is LocalEmoji) {
            File(getEmojiImagesPath(sticker.emoji.id), getStickerDisplayFileName(sticker, backgroundColor = Integer.toHexString(Color.WHITE), compressionFormat = 1, size))
        }
        else {
            File(getEmojiImagesPath(sticker.emoji.id), getStickerDisplayFileName(sticker, backgroundColor = backgroundColor, compressionFormat = compressionFormat, size))
        }
    }

    /**
     * Share names also carry the watermark flag asked for, by default the profile's. Local emojis
     * ignore background, format, size and that flag: their names carry the profile's flag.
     */
    fun getEmojiImageSharePath(sticker: Sticker, compressionFormat: Int, backgroundColor: String, size: Int? = null, hasWatermark: Boolean = profileStorage.hasWatermark): File {
        return if (sticker.emoji is LocalEmoji) {
            File(getEmojiImagesPath(sticker.emoji.id), getStickerShareFileName(sticker, compressionFormat = 1, backgroundColor = Integer.toHexString(Color.WHITE), hasWatermark = profileStorage.hasWatermark))
        }
        else {
            File(getEmojiImagesPath(sticker.emoji.id), getStickerShareFileName(sticker, compressionFormat, backgroundColor = backgroundColor, hasWatermark = hasWatermark, size))
        }
    }

    /**
     * Returns whatever deleteRecursivelyQuietly reports. The next path request recreates the
     * directories.
     */
    fun deleteAll(): Boolean {
        return PathUtils.getBaseStickerImagePath(context)
            .deleteRecursivelyQuietly()
    }
}
