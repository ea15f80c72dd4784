/*
 * Lets a notification show only once more than 15 whole minutes have passed since the first launch
 * date in profile storage.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Notification condition to check if 15 minutes passed since first installation.
 */
class HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        val firstLaunchDate = profileStorage.firstLaunchDate ?: return false

        val minutesPassed = ChronoUnit.MINUTES.between(firstLaunchDate, ZonedDateTime.now())

        // Minutes between dates are truncated, so 15 minutes 59 seconds counts as 15 and still
        // returns false.
        return minutesPassed > 15
    }

}
