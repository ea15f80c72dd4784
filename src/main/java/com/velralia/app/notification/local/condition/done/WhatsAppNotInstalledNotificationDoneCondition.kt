package com.velralia.app.notification.local.condition.done

import android.content.Context
import com.velralia.core.utils.PackageUtils

/**
 * Done when neither WhatsApp nor WhatsApp Business is installed: there is nothing to export to.
 */
class WhatsAppNotInstalledNotificationDoneCondition(
    private val context: Context
) {

    fun isConditionSatisfied(): Boolean = !PackageUtils.isWhatsAppInstalled(context)

}
