package com.velralia.core.data

import java.util.Locale

/**
 * A sticker pack as exported to a target app.
 */
interface StickerPackExported {
    val id: String
    val name: String
    val locale: Locale
    val target: StickerPackExportedTarget
}
