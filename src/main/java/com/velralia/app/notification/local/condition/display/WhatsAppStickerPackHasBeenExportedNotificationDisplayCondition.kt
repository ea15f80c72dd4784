package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

/**
 * Notification condition to check that a sticker pack has been exported to WhatsApp.
 */
class WhatsAppStickerPackHasBeenExportedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean = profileStorage.isWhatsAppStickerPackExportedOnce

}
