package com.velralia.app

import com.velralia.core.data.Sticker

/**
 * Updates the shared-at time of the sticker's emoji
 */
public suspend fun StickerShareService.updateSharedAtForEmojiFromKeyboard(stickerLocalized: Sticker) {
    // The share time is recorded on the sticker's emoji, not on the localized sticker.
    repositoryEmoji.updateStickerSharedAt(stickerLocalized.emoji)
}
