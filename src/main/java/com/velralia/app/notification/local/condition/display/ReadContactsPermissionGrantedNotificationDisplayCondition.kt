package com.velralia.app.notification.local.condition.display

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Notification condition to check that the contacts can be read (friends' faces are made from them).
 */
class ReadContactsPermissionGrantedNotificationDisplayCondition(
    private val context: Context
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

}
