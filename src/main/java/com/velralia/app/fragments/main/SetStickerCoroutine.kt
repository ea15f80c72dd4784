/*
 * Loads a sticker preview by signalling the start on main, then downloading in the caller's
 * context, then passing the resulting path or the failure back on main.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.StickerData

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StickerConstructorMvpPresenter.setStickerCoroutine(sticker: ConstructorEmoji) {
    withContext(Dispatchers.Main) {
        onStickerLoadStarted()
    }

    try {
        val path = serviceStickerDownload.downloadStickerPreview(StickerData(sticker), 1)

        withContext(Dispatchers.Main) {
            loadStickerPreview(path)
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being reported as a load
        // failure.
        throw e
    } catch (t: Throwable) {
        reportStickerLoadFailure(t)
    }
}
