/*
 * Destinations a sticker pack can be exported to, each carrying a readable name string.
 */
package com.velralia.core.stickerpacks

enum class StickerPackExportTarget(val value: String) {
    GBOARD("Gboard"),
    WHATSAPP("WhatsApp"),
    TELEGRAM("Telegram"),
    PHOTOS("Photos")
}
