/*
 * Export destinations for sticker packs, with the names reported in analytics.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsExportStickerpackSource(val value: String) {
    GBOARD("Gboard"),
    WHATSAPP("WhatsApp"),
    TELEGRAM("Telegram")
}
