package com.velralia.app.notification.local.condition.display

/**
 * One condition a local notification waits for before it is shown.
 */
interface NotificationDisplayCondition {
    fun isConditionSatisfied(): Boolean
}
