/*
 * Adds an icon emoji to a Gboard pack's faces and locale.
 */
package com.velralia.core.data

interface StickerPackGboardIconData : StickerPackGboardStickerData {
    val icon: WhatsAppEmoji
}
