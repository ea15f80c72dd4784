package com.velralia.app.views.keyboard

import com.velralia.core.data.Sticker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects stickers for the found hashtag and pushes them to the view on the main context.
 */
class HashtagStickersCollector(internal val parent: HashtagSearchStep) : FlowCollector<List<Sticker>> {

    override suspend fun emit(value: List<Sticker>) {
        // setStickers updates views, so each list is applied on the main dispatcher before the
        // next.
        withContext(Dispatchers.Main) {
            parent.view.setStickers(value)
        }
    }

}
