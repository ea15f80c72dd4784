/*
 * Collects the repository's no-result sticker flow into the view, suspending until that flow ends.
 */
package com.velralia.app.views.keyboard

suspend fun KeyboardView.searchStickerNoResults(v: KeyboardStickersWithToolbarView) {
    repositorySticker
        .stickerNoResultFlow
        .collect(StickerNoResultCollector(v))
}
