/*
 * Schedules and shows a delayed local notification that points users without premium to a purchase
 * screen after certain WhatsApp share milestones. The companion's enqueue reads the share count
 * from ProfileStorage and, at exactly 1, 5 or 20, queues a unique one-time request that runs two
 * minutes later. When WorkManager runs doWork, dependencies come from Kodein, premium status is
 * checked, and the notification is shown only to users without premium.
 */
package com.velralia.app.workers.notification.local

import android.content.Context
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium

import java.util.concurrent.TimeUnit

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class LocalNotificationWhatsAppMonetizationWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KodeinAware {

    companion object {
        private val WORK_NAME = LocalNotificationWhatsAppMonetizationWorker::class.java.simpleName

        fun enqueue(context: Context, profileStorage: ProfileStorage) {
            val whatsAppSharesCount = profileStorage.whatsAppSharesCount

            // Only these exact counts schedule anything; a count of 2 or 21 returns without
            // enqueuing.
            if (whatsAppSharesCount ==1 || whatsAppSharesCount == 5 || whatsAppSharesCount == 20) {
                val workRequest = OneTimeWorkRequestBuilder<LocalNotificationWhatsAppMonetizationWorker>()
                    .setInitialDelay(2, TimeUnit.MINUTES)
                    .build()

                // REPLACE under one work name cancels a still-pending request, so reaching a new
                // milestone within two minutes yields a single notification timed from the latest
                // call.
                WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                        WORK_NAME,
                        ExistingWorkPolicy.REPLACE,
                        workRequest
                    )
            }
        }
    }

    override val kodein by kodein(context)
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val presenterLocalNotifications: LocalNotificationPresenter by instance()
    private val repositoryBilling: BillingRepository by instance()

    /**
     * Lazy, so remote config is queried only when the notification is actually displayed.
     */
    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            id = "whatsapp_monetization_onboarding",
            contentTitleStringRes = R.string.local_notification_whatsapp_monetization_title,
            contextTextStringRes = R.string.local_notification_whatsapp_monetization_text,
            largeIconEmotion = repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion("whatsapp_monetization_onboarding"),
            contentUri = Uri.parse("mirror://purchase")
        )
    }

    override suspend fun doWork(): Result = try {
        // Premium users are not reminded of the WhatsApp purchase.
        val hasPremium = repositoryBilling.hasPremium
        if (hasPremium.not()) {
            presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
        }
        Result.success()
    } catch (throwable: Throwable) {
        Timber.e(throwable)
        // Any failure, including one from the billing check or the display call, is logged and the
        // whole doWork is rerun later under WorkManager's backoff.
        Result.retry()
    }
}
