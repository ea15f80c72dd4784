/*
 * Copies a promo code to the system clipboard as plain text and confirms with a short toast, or
 * shows a generic error toast when no clipboard service is available.
 */
package com.velralia.app.feature.zazzle

import android.content.ClipData
import android.content.ClipboardManager
import androidx.core.content.ContextCompat
import com.velralia.core.ApplicationContext
import com.velralia.core.ToastManager

class CopyPromocodeToClipboardUseCase(
    context: ApplicationContext,
    private val managerToast: ToastManager
) {

    /**
     * Looked up once at construction and may be null, which is why each copy checks it first.
     */
    private val serviceClipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)

    fun copyPromoCodeToClipboard(promoCode: String) {
        val data = ClipData.newPlainText("", promoCode)
        if (serviceClipboard != null) {
            serviceClipboard.setPrimaryClip(data)
            managerToast.showShortToast("➡️\uD83D\uDCCB")
        } else {
            managerToast.showShortToast(R.string.error_message_unknown_error)
        }
    }
}
