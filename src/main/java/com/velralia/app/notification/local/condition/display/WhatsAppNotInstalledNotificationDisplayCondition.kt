package com.velralia.app.notification.local.condition.display

import android.content.Context
import com.velralia.core.utils.PackageUtils

/**
 * Notification condition to check that neither WhatsApp nor WhatsApp Business is installed.
 */
class WhatsAppNotInstalledNotificationDisplayCondition(
    private val context: Context
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean = !PackageUtils.isWhatsAppInstalled(context)

}
