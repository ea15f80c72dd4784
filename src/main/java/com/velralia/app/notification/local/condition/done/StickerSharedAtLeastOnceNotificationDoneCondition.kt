package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

/**
 * Done when a memoji or friendmoji sticker has been shared.
 */
class StickerSharedAtLeastOnceNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) {

    fun isConditionSatisfied(): Boolean = profileStorage.memojiStickerShareDateFirst != null || profileStorage.friendmojiStickerShareDateFirst != null

}
