/*
 * Hands a sticker load failure to onStickerLoadFailed on the main dispatcher.
 */
package com.velralia.app.fragments.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StickerConstructorMvpPresenter.reportStickerLoadFailure(t: Throwable) {
    withContext(Dispatchers.Main) {
        onStickerLoadFailed(t)
    }
}
