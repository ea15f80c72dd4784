package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

/**
 * Notification condition to check that the WhatsApp sticker pack reminder (003) has run its course.
 */
class OnboardingLocalNotification003FinishedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean = profileStorage.isOnboardingLocalNotification003Finished

}
