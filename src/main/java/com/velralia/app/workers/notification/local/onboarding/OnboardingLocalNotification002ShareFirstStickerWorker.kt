/*
 * Shows a reminder to share a first sticker and keeps rescheduling itself until a sticker has been
 * shared, using one-time WorkManager requests under a single unique name. enqueue starts the chain
 * after 40 minutes, and each doWork run either stops, retries later through enqueueWithDelay, or
 * shows the notification and schedules the next reminder at a growing interval. The reminder count
 * travels between runs in the request's input data. displayNotification replaces any pending
 * request with an immediate display that skips every check and schedules nothing after it.
 */
package com.velralia.app.workers.notification.local.onboarding

import android.content.Context
import android.net.Uri

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.condition.display.ApplicationInBackgroundNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.HasPassed30MinutesSinceStickerListOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerListHasBeenOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.StickerSharedAtLeastOnceNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.android.kodein
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

class OnboardingLocalNotification002ShareFirstStickerWorker(
    context: Context,
    private val params: WorkerParameters
) : Worker(context, params), KodeinAware {

    companion object {

        /**
         * All three enqueue paths use this one unique name, so a new request under it either gives
         * way to the existing work or supersedes it.
         */
        private val WORK_NAME = OnboardingLocalNotification002ShareFirstStickerWorker::class.java.simpleName

        private const val KEY_FORCE_DISPLAY = "force_display"
        private const val KEY_ITERATION = "iteration"

        /**
         * KEEP leaves an existing chain under the same name untouched, so repeated calls do not
         * restart the 40-minute delay. No iteration is stored, so the first run reads 0.
         */
        fun enqueue(context: Context) {
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.Builder(
                        OnboardingLocalNotification002ShareFirstStickerWorker::class.java
                    )
                        .setInitialDelay(40, TimeUnit.MINUTES)
                        .build()
                )
        }

        /**
         * REPLACE lets the new request supersede whatever is queued under the shared name. The
         * iteration given here is what the next run reads as its current count.
         */
        private fun enqueueWithDelay(context: Context, duration: Long, timeUnit: TimeUnit, iteration: Int) {
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(
                        OnboardingLocalNotification002ShareFirstStickerWorker::class.java
                    )
                        .setInitialDelay(duration, timeUnit)
                        .setInputData(
                            Data.Builder()
                                .putInt(KEY_ITERATION, iteration)
                                .build()
                        )
                        .build()
                )
        }

        /**
         * No delay is set, so the work can run as soon as WorkManager allows. REPLACE drops any
         * pending reminder, and the forced path in doWork enqueues no follow-up.
         */
        fun displayNotification(context: Context) {
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(
                        OnboardingLocalNotification002ShareFirstStickerWorker::class.java
                    )
                        .setInputData(
                            Data.Builder()
                                .putBoolean(KEY_FORCE_DISPLAY, true)
                                .build()
                        )
                        .build()
                )
        }
    }

    private val appContext: ApplicationContext = ApplicationContext(context)

    override val kodein by kodein(context)

    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val presenterLocalNotifications: LocalNotificationPresenter by instance()

    private val notificationId = "send_first_sticker"
    /**
     * This is read from remote config when the worker is constructed. The same value picks the
     * icon and forms part of the deep-link URI below.
     */
    private val notificationIconEmotion = repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion(notificationId)

    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            notificationId,
            R.string.local_onboarding_notification_002_send_first_sticker_content_title,
            R.string.local_onboarding_notification_002_send_first_sticker_content_text,
            notificationIconEmotion,
            Uri.parse("mirror://stickers/emotion/$notificationIconEmotion/share")
        )
    }

    override fun doWork(): Result {
        val isForceDisplay: Boolean = inputData.getBoolean(KEY_FORCE_DISPLAY, false)

        // The forced path ignores the done condition, the remote-config switch and the display
        // conditions. It also passes 2 as an extra argument to the presenter.
        if (isForceDisplay) {
            runBlocking {
                presenterLocalNotifications.displayLocalOnboardingNotification(notificationData, 2)
            }
            return Result.success()
        }

        // First of all need to check do we already complete this action in the past?
        val isActionAlreadyCompletedUseCase = StickerSharedAtLeastOnceNotificationDoneCondition(profileStorage)
        // Returning without enqueueing anything ends the reminder chain for good.
        if (isActionAlreadyCompletedUseCase.isConditionSatisfied()) {
            return Result.success()
        }

        // A missing key reads as 0, as in requests made by enqueue and displayNotification.
        val currentIteration = inputData.getInt(KEY_ITERATION, 0)


        // Check whether the notification is enabled in the remote config
        if (!repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)) {
            // If it was switched off, try again in an hour
            enqueueWithDelay(appContext, 1, TimeUnit.HOURS, currentIteration)
            // The iteration is passed on unchanged, so time spent switched off does not move the
            // reminder schedule forward.
            return Result.success()
        }

        // The && operator short-circuits, so the checks run in the order written and stop at the
        // first one that fails.
        val isConditionsSatisfied =
            ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied()
                && StickerListHasBeenOpenedNotificationDisplayCondition(profileStorage).isConditionSatisfied()
                && HasPassed30MinutesSinceStickerListOpenedNotificationDisplayCondition(profileStorage).isConditionSatisfied()

        if (!isConditionsSatisfied) {
            // If display condition is not satisfied, just try again in 15 minutes
            enqueueWithDelay(appContext, 15, TimeUnit.MINUTES, currentIteration)
            return Result.success()
        }

        runBlocking {
            presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
        }

        val newIteration = currentIteration + 1

        // With iteration 0 the next reminder comes after 2 hours, with 1 after 3 hours, and with 2
        // or more two days later at 18:20.
        if (currentIteration == 0) {
            // If it was the first reminder, send a second one in 2 hours
            enqueueWithDelay(appContext, 2, TimeUnit.HOURS, newIteration)
        } else if (currentIteration == 1) {
            // If it was the second reminder, send a third one in 3 hours
            enqueueWithDelay(appContext, 3, TimeUnit.HOURS, newIteration)
        } else {
            // Otherwise, send a reminder in two days at 18:20
            val now = ZonedDateTime.now()
            // Seconds and nanoseconds are kept from now. For example, at 10:00 on day D the
            // trigger is D+2 at 18:20, which is 3380 minutes away. At 19:00 it is still D+2 at
            // 18:20, which is 2840 minutes away.
            val triggerAt = now.withHour(18).withMinute(20).plusDays(2)
            val minutesUntilTrigger = ChronoUnit.MINUTES.between(now, triggerAt)

            enqueueWithDelay(appContext, minutesUntilTrigger, TimeUnit.MINUTES, newIteration)
        }

        // Every path returns success, so WorkManager never retries on its own. All later runs come
        // from explicit enqueue calls.
        return Result.success()
    }
}
