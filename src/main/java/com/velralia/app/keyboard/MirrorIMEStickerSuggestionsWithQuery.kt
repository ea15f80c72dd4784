/*
 * Collects the sticker repository's search flow for the query and locale flow, suspending until
 * collection ends.
 */
package com.velralia.app.keyboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

internal suspend fun MirrorIME.collectStickerSuggestionsWithQuery(query: String) {
    repositorySticker
        .getStickersForSearchQueryFlow(getLocaleFlow(), query)
        .collect { stickers ->
            withContext(Dispatchers.Main) {
                // Views are updated on the main dispatcher; a null view drops that emission.
                mirrorKeyboardStickerSearchListView?.setStickers(stickers)
            }
        }
}
