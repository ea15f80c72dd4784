/*
 * Combines a Gboard pack's id, name, faces, locale and icon with its stickers.
 */
package com.velralia.core.data

interface StickerPackGboard : StickerPackGboardMetadata, StickerPackGboardStickerData,
    StickerPackGboardIconData {
    val stickers: List<WhatsAppEmoji>
}
