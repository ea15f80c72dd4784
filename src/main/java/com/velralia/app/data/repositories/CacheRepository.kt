/*
 * Clears stored sticker paths, the sticker share directory, and Glide's disk and memory caches in
 * one suspend call run on the IO dispatcher.
 */
package com.velralia.app.data.repositories

import android.content.Context
import com.velralia.app.utils.GlideUtils
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.utils.StickerShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

class CacheRepository(
    private val context: Context,
    private val repositoryStickerPath: StickerPathRepository
) {

    @Deprecated("Cache cleanup as part of app logic is a bad practice. Remove.")
    suspend fun cleanupCaches() {
        // Steps run in order: the share-directory clear is awaited until its Rx source finishes
        // before Glide's caches are cleared.
        withContext(Dispatchers.IO) {
            repositoryStickerPath.deleteAll()

            StickerShareUtils.clearShareDir(context).await()
            GlideUtils.clearDiskAndMemoryCache(context)
        }
    }

}
