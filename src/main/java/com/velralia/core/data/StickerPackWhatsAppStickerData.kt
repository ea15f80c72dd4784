package com.velralia.core.data

import java.util.Locale

/**
 * faceFriend is non-null here, unlike the optional friend face in Sticker.
 */
interface StickerPackWhatsAppStickerData {
    val faceMyself: WhatsAppFace
    val faceFriend: WhatsAppFace
    val locale: Locale
}
