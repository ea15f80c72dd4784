/*
 * Records which export apps are installed, one flag per export button.
 */
package com.velralia.core.data

data class StickerPackExportButtonsState(
    val isWhatsAppInstalled: Boolean,
    val isTelegramInstalled: Boolean,
    val isGboardInstalled: Boolean
)
