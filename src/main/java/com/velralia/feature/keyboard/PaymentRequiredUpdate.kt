/*
 * Passes the payment-required flag to both sticker list views and skips any that are null.
 */
package com.velralia.feature.keyboard

internal fun MirrorIME.applyPaymentRequired(isPaymentRequired: Boolean) {
  mirrorKeyboardStickerListView?.setIsPaymentRequired(isPaymentRequired)
  mirrorKeyboardStickerSearchListView?.setIsPaymentRequired(isPaymentRequired)
}
