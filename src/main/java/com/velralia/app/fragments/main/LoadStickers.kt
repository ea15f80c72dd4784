/*
 * Builds one sticker per id in stickerIdList for a face on the calling coroutine's dispatcher,
 * then passes the list to a step run on the main thread.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FaceConstructorMvpPresenter.setupInterfaceStickersCoroutine(face: Face) {
    val locale = Locale.getDefault()
    val stickers = stickerIdList.map { id ->
        repositorySticker.createStickerWithId(locale, face, id)
    }
    withContext(Dispatchers.Main) {
        FaceConstructorMvpPresenterSetupInterfaceStickers11(this@setupInterfaceStickersCoroutine, stickers).execute()
    }
}
