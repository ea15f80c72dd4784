/*
 * Lets a notification show once more than 6 whole hours have passed since the earliest first share
 * of either sticker kind; it returns false when no share date is stored.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Notification condition to check if 6 hours passed since first memoji or friendmoji share.
 */
class HasPassed6HoursSinceFirstShareNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        val memojiShareDateFirst = profileStorage.memojiStickerShareDateFirst
        val friendmojiShareDateFirst = profileStorage.friendmojiStickerShareDateFirst

        val dateFirst = if (memojiShareDateFirst != null && friendmojiShareDateFirst != null) {
            // Both memoji and friendmoji sticker shared - return the earlier date;

            if (memojiShareDateFirst.isBefore(friendmojiShareDateFirst)) {
                memojiShareDateFirst
            } else {
                friendmojiShareDateFirst
            }
        } else memojiShareDateFirst ?: friendmojiShareDateFirst ?: return false

        // Hours are truncated, so 6 hours 59 minutes gives 6, which is not above TIMEOUT; the
        // result turns true only from 7 full hours.
        val hoursPassed = ChronoUnit.HOURS.between(dateFirst, ZonedDateTime.now())

        return hoursPassed > TIMEOUT
    }

    companion object {
        private const val TIMEOUT = 6
    }

}
