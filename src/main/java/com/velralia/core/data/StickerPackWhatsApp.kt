/*
 * Combines a WhatsApp pack's id, name, faces, locale and icon with its stickers.
 */
package com.velralia.core.data

interface StickerPackWhatsApp : StickerPackWhatsAppMetadata, StickerPackWhatsAppStickerData,
    StickerPackWhatsAppIconData {
    val stickers: List<WhatsAppEmoji>
}
