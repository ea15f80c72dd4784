package com.velralia.app.notification.local

/**
 * Thrown when a local notification can't be shown because the user has turned notifications off.
 */
class NotificationsAreNotEnabled : Exception("Notifications are not enabled")
