/*
 * Export targets for sticker packs; unlike the other enums, these values are capitalized.
 */
package com.velralia.mira

enum class MiraExportStickerPackSource(val value: String) {
    WHATSAPP("WhatsApp"),
    TELEGRAM("Telegram"),
    GBOARD("Gboard"),
    PHOTOS("Photos")
}
