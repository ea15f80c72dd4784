/*
 * Asks the view state to share the given sticker, switching to the main dispatcher first.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.StickerData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StickerConstructorMvpPresenter.shareStickerOnMain(stickerToShare: StickerData) {
    withContext(Dispatchers.Main) {
        viewState.shareSticker(stickerToShare)
    }
}
