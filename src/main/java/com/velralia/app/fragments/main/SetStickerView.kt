/*
 * Shows the given sticker and its possibly null file in the view, switching to the main dispatcher
 * first.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ConstructorEmoji
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun StickerConstructorMvpPresenter.setStickerView(
    sticker: ConstructorEmoji,
    fileSticker: File?
) {
    withContext(Dispatchers.Main) {
        viewState.setSticker(sticker, fileSticker)
    }
}
