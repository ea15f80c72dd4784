/*
 * Resolves the directories for caches, share images and emoji-constructor files. Most getters call
 * mkdirs before returning, and the result of that call isn't checked. The cache and files roots
 * may be external or internal storage depending on the device. Some subpaths use those roots,
 * while others are pinned to internal filesDir. The two per-id methods return a file name inside a
 * created directory without creating the file itself.
 */
package com.velralia.core.utils

import android.content.Context
import android.os.Environment
import java.io.File

object PathUtils {
    private const val DATA_CACHE_PREFIX = "/data/v1"
    private const val STICKER_CACHE_PREFIX = "/image/emoji"
    private const val SHARE_PREFIX = "/image/share"
    private const val PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_PHOTOS = "/data/v1/emoji_constructor/image/photo"
    private const val PATH_EMOJI_CONSTRUCTOR = "/data/v1/emoji_constructor"
    private const val PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_IMAGES = "/data/v1/emoji_constructor/image/prototype"

    /**
     * Prefers the app's external cache when it exists and is writable, and otherwise falls back to
     * internal cache.
     */
    fun getCacheDir(context: Context): File {
        val path: File
        val externalCacheDir = context.externalCacheDir
        if (externalCacheDir != null && externalCacheDir.canWrite()) {
            path = externalCacheDir
            path.mkdirs()
            return path
        }
        path = context.cacheDir
        path.mkdirs()
        return path
    }

    fun getFilesDir(context: Context): File {
        // When external storage is emulated on internal flash, internal filesDir is used directly.
        // Only physical external storage is tried, and then only if it is present and writable.
        if (Environment.isExternalStorageEmulated()) {
            return context.filesDir
        } else {
            val externalFilesDir = context.getExternalFilesDir(null)
            return if (externalFilesDir != null && externalFilesDir.canWrite()) {
                val path = externalFilesDir
                path.mkdirs()
                path
            } else {
                context.filesDir
            }
        }
    }

    private fun getBasePathWithPrefix(
        basePath: File,
        prefix: String
    ): File {
        // File(parent, child) appends the child even with a leading slash, so "/data/v1" becomes
        // filesDir/data/v1 and not an absolute root path.
        val path = File(basePath, prefix)
        path.mkdirs()
        return path
    }

    fun getBaseStickerImagePath(context: Context): File {
        // This gives filesDir/data/v1/image/emoji, always on internal storage.
        return getBasePathWithPrefix(context.filesDir, DATA_CACHE_PREFIX + STICKER_CACHE_PREFIX)
    }

    fun getShareDir(context: Context): File {
        // This gives cacheRoot/data/v1/image/share, which sits inside the stories directory
        // returned below.
        return getBasePathWithPrefix(getCacheDir(context), DATA_CACHE_PREFIX + SHARE_PREFIX)
    }

    fun getPrototypeImagePath(
        context: Context,
        faceId: String
    ): File {
        // Prototype images always go to internal filesDir, unlike prototype photos. For faceId
        // "f1" the path is filesDir/data/v1/emoji_constructor/image/prototype/f1.png.
        return File(
            getBasePathWithPrefix(
                context.filesDir,
                PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_IMAGES
            ),
            String.format("%s.png", faceId)
        )
    }

    fun getPrototypePhotosDir(context: Context): File {
        // Uses getFilesDir, so on non-emulated storage this can land on external storage.
        return getBasePathWithPrefix(getFilesDir(context), PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_PHOTOS)
    }

    fun getPrototypePhotoPath(
        context: Context,
        photoId: String
    ): File {
        return File(getPrototypePhotosDir(context), String.format("%s.jpg", photoId))
    }

    fun getStoriesPhotoPath(context: Context): File {
        // The stories directory is the bare data prefix under the cache root.
        val result = File(getCacheDir(context), DATA_CACHE_PREFIX)
        result.mkdirs()
        return result
    }

    fun getFaceImagePath(context: Context): File {
        // This gives cacheRoot/image/share without the data prefix, a different directory from
        // getShareDir.
        val result = File(getCacheDir(context), SHARE_PREFIX)
        result.mkdirs()
        return result
    }

}
