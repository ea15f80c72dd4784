package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

/**
 * Notification condition to check that a memoji or friendmoji sticker has been shared.
 */
class StickerSharedAtLeastOnceNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean = profileStorage.memojiStickerShareDateFirst != null || profileStorage.friendmojiStickerShareDateFirst != null

}
