package com.velralia.core.glide

import android.content.Context
import android.graphics.Color

import com.bumptech.glide.load.Key
import com.velralia.core.data.Sticker
import com.velralia.core.data.getStickerDisplayFileName

import java.security.MessageDigest

/**
 * Glide cache key of a sticker's preview image: the name of the transparent preview file that
 * StickerDownloadService fetches, so a sticker with the same faces (and versions), emoji and locale
 * hits the cache and any change misses it.
 */
class StickerSignature(context: Context, sticker: Sticker) : Key {

    private val fileName = getStickerDisplayFileName(sticker, Integer.toHexString(Color.TRANSPARENT))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(fileName.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is StickerSignature && other.fileName == fileName
    }

    override fun hashCode(): Int {
        return fileName.hashCode()
    }
}
