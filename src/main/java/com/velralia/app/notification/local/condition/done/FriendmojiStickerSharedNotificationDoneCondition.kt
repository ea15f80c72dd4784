package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

/**
 * Done when a friendmoji sticker has been shared.
 */
class FriendmojiStickerSharedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) {

    fun isConditionSatisfied(): Boolean = profileStorage.friendmojiStickerShareDateFirst != null

}
