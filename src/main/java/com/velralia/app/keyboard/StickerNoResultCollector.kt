package com.velralia.app.keyboard

import com.velralia.core.data.Sticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class StickerNoResultCollector(private val collection: StickerNoResultCollection) : FlowCollector<Sticker> {
    // The search list view is touched on the main thread only
    override suspend fun emit(value: Sticker) {
        // emit suspends until the main-thread update ends, so upstream waits.
        withContext(Dispatchers.Main) {
            // If the view is null, the sticker is skipped, not kept for later.
            collection.owner.mirrorKeyboardStickerSearchListView?.setStickerForNoResultView(value)
        }
    }
}
