package com.velralia.core.data

/**
 * The app a pack is exported to; value is what the database stores.
 */
enum class StickerPackExportedTarget(val value: String) {
    WHATSAPP("whatsapp")
}
