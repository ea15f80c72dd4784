/*
 * Suspends while collecting default keyboard sticker results for the locale flow, without any
 * search query.
 */
package com.velralia.app.keyboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

internal suspend fun MirrorIME.collectStickerSuggestionsWithoutQuery() {
    repositorySticker
        .getStickersForKeyboardSearchFlow(getLocaleFlow())
        .collect { stickers ->
            withContext(Dispatchers.Main) {
                // Each list is set on the main dispatcher; skipped when the view is null.
                mirrorKeyboardStickerSearchListView?.setStickers(stickers)
            }
        }
}
