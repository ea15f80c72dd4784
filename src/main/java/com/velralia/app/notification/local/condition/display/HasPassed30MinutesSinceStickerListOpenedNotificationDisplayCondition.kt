/*
 * Lets a notification show only once more than 30 whole minutes have passed since the sticker list
 * was first opened.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Notification condition to check if 30 minutes passed since sticker list opened.
 */
class HasPassed30MinutesSinceStickerListOpenedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        val firstOpenedDate = profileStorage.stickerListFirstOpenedDate ?: return false

        val minutesPassed = ChronoUnit.MINUTES.between(firstOpenedDate, ZonedDateTime.now())

        // The count is truncated: 30 minutes 40 seconds gives 30, which is not above 30, so true
        // starts at 31.
        return minutesPassed > 30
    }

}
