package com.velralia.core.data

import java.util.Locale

/**
 * A sticker pack imported from a shared link; stickers holds its stickers as JSON.
 */
interface StickerPackExternal {
    val id: String
    val name: String
    val locale: Locale
    val style: FaceStyle
    val isPremium: Boolean
    val stickers: String
}
