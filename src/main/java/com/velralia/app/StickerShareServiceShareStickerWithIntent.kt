package com.velralia.app

import com.velralia.core.data.Emoji

/**
 * Updates the shared-at time of the sticker
 */
public suspend fun StickerShareService.updateSharedAtForSticker(sticker: Emoji) {
    // Same update as for keyboard shares, but the Emoji is given directly.
    repositoryEmoji.updateStickerSharedAt(sticker)
}
