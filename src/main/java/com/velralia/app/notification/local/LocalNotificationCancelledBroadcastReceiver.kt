package com.velralia.app.notification.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.velralia.mira.Mira

import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Receives the delete intent of a local notification the user has dismissed and logs it.
 */
class LocalNotificationCancelledBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notificationId = intent.getStringExtra(LocalNotificationPresenter.EXTRA_NOTIFICATION_ID) ?: return

        // The application holds the root container.
        val mira: Mira by (context.applicationContext as KodeinAware).kodein.instance()

        mira.logEventLocalPushCancelled(notificationId)
    }
}
