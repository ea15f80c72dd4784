/*
 * Shows an onboarding local notification that prompts the user to create a WhatsApp sticker pack,
 * driven by WorkManager under one unique work name. enqueue starts the chain 70 minutes out. Each
 * run of doWork checks the done conditions, then the remote config switch, then the display
 * conditions, and schedules its successor through enqueueWithDelay, carrying an iteration counter
 * in the input data. Each scheduled chain shows the notification at most three times, then sets a
 * profile flag. displayNotification skips every check and shows it at once.
 */
package com.velralia.app.workers.notification.local.onboarding

import android.content.Context
import android.net.Uri

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.condition.display.ApplicationInBackgroundNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.HasPassed60MinutesSinceFirstShareNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerListHasBeenOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerSharedAtLeastOnceNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.WhatsAppNotInstalledNotificationDoneCondition
import com.velralia.app.notification.local.condition.done.WhatsAppStickerPackHasBeenExportedNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class OnboardingLocalNotification003WhatsAppStickerPackWorker(context: Context, private val params: WorkerParameters) :
    Worker(context, params), KodeinAware {

    companion object {
        /**
         * All three entry points enqueue under this one name, so each request keeps or replaces
         * whatever work is still pending from the others.
         */
        private val WORK_NAME = OnboardingLocalNotification003WhatsAppStickerPackWorker::class.java.simpleName

        private const val KEY_ITERATION = "iteration"
        private const val KEY_FORCE_DISPLAY = "force_display"

        /**
         * KEEP leaves any existing work under this name in place, so repeated calls do not restart
         * the 70-minute delay. No input data is attached, so the first run reads iteration 0.
         */
        fun enqueue(context: Context) {
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification003WhatsAppStickerPackWorker>()
                .setInitialDelay(70, TimeUnit.MINUTES)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, workRequest)
        }

        /**
         * REPLACE swaps out the current work under the name for this request, which is how doWork
         * hands the chain on to its next run with the chosen iteration.
         */
        private fun enqueueWithDelay(context: Context, delay: Long, timeUnit: TimeUnit, iteration: Int) {
            val data = Data.Builder()
                .putInt(KEY_ITERATION, iteration)
                .build()
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification003WhatsAppStickerPackWorker>()
                .setInitialDelay(delay, timeUnit)
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * Because this replaces the pending scheduled request and the forced branch of doWork
         * enqueues nothing, the scheduled chain stops after a forced display.
         */
        fun displayNotification(context: Context) {
            val data = Data.Builder()
                .putBoolean(KEY_FORCE_DISPLAY, true)
                .build()
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification003WhatsAppStickerPackWorker>()
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }

    private val context = ApplicationContext(context)

    override val kodein: Kodein by kodein(context)
    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val presenterLocalNotifications: LocalNotificationPresenter by instance()

    /**
     * The id also serves as the remote config key for the enabled switch and for the icon emotion.
     * It is lazy, so remote config is read only on first use.
     */
    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            id = "create_whats_app_sticker_pack",
            contentTitleStringRes = R.string.local_onboarding_notification_003_create_whats_app_sticker_pack_content_title,
            contextTextStringRes = R.string.local_onboarding_notification_003_create_whats_app_sticker_pack_content_text,
            largeIconEmotion = repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion(iconId = "create_whats_app_sticker_pack"),
            contentUri = Uri.parse("mirror://stickerPacks")
        )
    }

    /**
     * Every path returns success. Later attempts come from newly enqueued requests rather than
     * from Result.retry.
     */
    override fun doWork(): Result {
        val forceDisplay = inputData.getBoolean(KEY_FORCE_DISPLAY, false)

        return if (forceDisplay) {
            runBlocking {
                // The forced path passes notification id 3, while the scheduled path relies on the
                // presenter's default id.
                presenterLocalNotifications.displayLocalOnboardingNotification(notificationData, notificationId = 3)
            }
            Result.success()
        } else {
            // Check all done conditions.
            // If at least one is satisfied, finish the work
            if (WhatsAppStickerPackHasBeenExportedNotificationDoneCondition(profileStorage).isConditionSatisfied()) {
                return Result.success()
            }
            if (WhatsAppNotInstalledNotificationDoneCondition(context).isConditionSatisfied()) {
                return Result.success()
            }

            // A missing key gives 0, which covers the request made by enqueue.
            val iteration = inputData.getInt(KEY_ITERATION, 0)
            val enabled =
                repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)
            // A disabled notification is retried hourly with the same iteration, so disabled hours
            // do not use up any of the three displays.
            if (!enabled) {
                // Try again in 1 hour
                enqueueWithDelay(context, delay = 1, timeUnit = TimeUnit.HOURS, iteration = iteration)
                return Result.success()
            }

            // Check all display conditions.
            val conditionsDisplay = ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied()
                    && StickerListHasBeenOpenedNotificationDisplayCondition(profileStorage).isConditionSatisfied()
                    && StickerSharedAtLeastOnceNotificationDisplayCondition(profileStorage).isConditionSatisfied()
                    && HasPassed60MinutesSinceFirstShareNotificationDisplayCondition(profileStorage).isConditionSatisfied()

            if (conditionsDisplay) {
                runBlocking {
                    presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
                }

                // Enqueue next iteration
                val nextIteration = iteration + 1
                // For example, run 0 shows the notification and schedules run 1 in 2 hours. Run 1
                // shows it and schedules run 2 a day later. Run 2 shows it, sets the flag and
                // enqueues nothing, so the chain ends. Any other value enqueues nothing either.
                when (iteration) {
                    0 -> enqueueWithDelay(
                        context,
                        delay = 2,
                        timeUnit = TimeUnit.HOURS,
                        iteration = nextIteration
                    )
                    1 -> enqueueWithDelay(context, delay = 1, timeUnit = TimeUnit.DAYS, iteration = nextIteration)
                    2 -> {
                        // No more notifications. Finish the scenario.
                        profileStorage.isOnboardingLocalNotification003Finished = true
                    }
                }
            } else {
                // Display conditions are not satisfied yet, try again later
                val delay = 15L
                val timeUnit = TimeUnit.MINUTES
                // The same iteration is kept, so the worker polls every 15 minutes until the
                // conditions hold or a done condition ends the chain.
                enqueueWithDelay(context, delay, timeUnit, iteration)
            }

            Result.success()
        }
    }
}
