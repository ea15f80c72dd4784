/*
 * Holds whether WhatsApp and Telegram are installed, for export buttons.
 */
package com.velralia.feature.stickerpacks

data class StickerPackExportButtonsState(
    val isWhatsAppInstalled: Boolean,
    val isTelegramInstalled: Boolean
)
