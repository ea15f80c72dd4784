package com.velralia.app.notification.local.condition.display

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Notification condition to check that no activity of the app is started (the app is not on screen).
 */
class ApplicationInBackgroundNotificationDisplayCondition : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean =
        !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

}
