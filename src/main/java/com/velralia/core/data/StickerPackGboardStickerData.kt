package com.velralia.core.data

import java.util.Locale

/**
 * faceFriend is null for a pack without a friend face, as in Sticker.
 */
interface StickerPackGboardStickerData {
    val faceMyself: WhatsAppFace
    val faceFriend: WhatsAppFace?
    val locale: Locale
}
