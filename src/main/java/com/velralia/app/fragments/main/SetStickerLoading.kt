/*
 * Switches to the main dispatcher and tells the view to show its sticker loading state.
 */
package com.velralia.app.fragments.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun StickerConstructorMvpPresenter.setStickerLoading() {
    withContext(Dispatchers.Main) {
        viewState.setStickerLoading(true)
    }
}
