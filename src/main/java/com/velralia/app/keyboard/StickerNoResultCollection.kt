/*
 * Feeds the owner's locale-keyed no-result sticker flow into StickerNoResultCollector.
 */
package com.velralia.app.keyboard

internal class StickerNoResultCollection(val owner: MirrorIME) {
    /**
     * Suspends until the flow completes or the caller is cancelled.
     */
    suspend fun collectStickerNoResult() =
            owner.repositorySticker.getStickerNoResultFlow(owner.getLocaleFlow()).collect(StickerNoResultCollector(this))
}
