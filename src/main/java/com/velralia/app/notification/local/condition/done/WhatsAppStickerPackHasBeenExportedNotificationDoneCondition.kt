package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

/**
 * Done when a sticker pack has been exported to WhatsApp.
 */
class WhatsAppStickerPackHasBeenExportedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) {

    fun isConditionSatisfied(): Boolean = profileStorage.isWhatsAppStickerPackExportedOnce

}
