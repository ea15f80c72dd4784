package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

/**
 * Done when the sticker list has been opened: the reminder to look at stickers is no longer needed.
 */
class StickerListHasBeenOpenedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) {

    fun isConditionSatisfied(): Boolean = profileStorage.isStickerListOpenedOnce

}
