package com.velralia.app.utils

import android.content.Context
import com.velralia.core.glide.GlideApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GlideUtils {

    /**
     * Clears both memory and disk caches, safe-guarding them to run on the proper threads
     */
    suspend fun clearDiskAndMemoryCache(context: Context){
        val glide = GlideApp.get(context)
        // clearMemory must run on the main thread and clearDiskCache off it; Glide throws
        // otherwise.
        withContext(Dispatchers.Main){ glide.clearMemory() }
        withContext(Dispatchers.IO){ glide.clearDiskCache() }
    }
}
