package com.velralia.app.utils

import com.velralia.core.data.ShareTargetPackageName

/**
 * The two WhatsApp apps that take sticker packs: the consumer app and WhatsApp Business.
 */
object WhatsAppWhitelistCheck {
    val CONSUMER_WHATSAPP_PACKAGE_NAME = ShareTargetPackageName.WHATSAPP.packageName
    val SMB_WHATSAPP_PACKAGE_NAME = ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName
}
