/*
 * Flow collector that hands each sticker from a no-result flow to the view as its no-results
 * sticker.
 */
package com.velralia.app.views.keyboard

import com.velralia.core.data.Sticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class StickerNoResultCollector(private val v: KeyboardStickersWithToolbarView) :
    FlowCollector<Sticker> {

    /**
     * Switches to the main dispatcher for the view update whatever context the flow emits from,
     * and suspends emission until it finishes.
     */
    override suspend fun emit(value: Sticker) = withContext(Dispatchers.Main) {
        v.setStickerNoResults(value)
    }
}
