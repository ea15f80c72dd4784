package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

/**
 * Notification condition to check that the sticker list has been opened.
 */
class StickerListHasBeenOpenedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean = profileStorage.isStickerListOpenedOnce

}
