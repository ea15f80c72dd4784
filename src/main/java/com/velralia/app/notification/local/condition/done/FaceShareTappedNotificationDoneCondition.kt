package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

/**
 * Done when the user has tapped to share a face with a friend.
 */
class FaceShareTappedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) {

    fun isConditionSatisfied(): Boolean = profileStorage.hasShareFaceTapped

}
