/*
 * Shows the fourth onboarding local notification, which points the user at friendmoji, and keeps
 * rescheduling itself under one unique WorkManager name. The first run is scheduled for seven
 * hours later. Each normal run checks two done conditions, then a remote-config switch, then a
 * group of display conditions, and then re-enqueues itself with a delay chosen by that outcome. An
 * iteration count carried in the input data sets the delay after a notification has been shown.
 * displayNotification skips every check through a force flag.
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
import com.velralia.app.notification.local.condition.display.OnboardingLocalNotification003FinishedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.ReadContactsPermissionGrantedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerListHasBeenOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerSharedAtLeastOnceNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.WhatsAppNotInstalledNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.WhatsAppStickerPackHasBeenExportedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.FaceShareTappedNotificationDoneCondition
import com.velralia.app.notification.local.condition.done.FriendmojiStickerSharedNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class OnboardingLocalNotification004LookAtFriendmojiWorker(context: Context, private val params: WorkerParameters) : Worker(context, params), KodeinAware {

    companion object {
        /**
         * Every request uses this name, so a new request is either ignored (KEEP) or takes the
         * place of the pending one (REPLACE).
         */
        private val WORK_NAME = OnboardingLocalNotification004LookAtFriendmojiWorker::class.java.simpleName
        private const val KEY_ITERATION = "iteration"

        /**
         * With KEEP, calling this again while a request is pending leaves that request in place,
         * so the seven-hour delay does not restart. No iteration is set, so doWork reads it as 0.
         */
        fun enqueue(context: Context) {
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification004LookAtFriendmojiWorker>()
                .setInitialDelay(7, TimeUnit.HOURS)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, workRequest)
        }

        /**
         * REPLACE takes the place of the pending request under WORK_NAME. The iteration is passed
         * in by the caller, so the retry paths keep the current count and only the post-display
         * path moves it forward.
         */
        private fun enqueueWithDelay(
            context: Context,
            duration: Long,
            timeUnit: TimeUnit,
            iteration: Int
        ) {
            val dataBuilder = Data.Builder().apply {
                putInt(KEY_ITERATION, iteration)
            }.build()

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification004LookAtFriendmojiWorker>()
                .setInitialDelay(duration, timeUnit)
                .setInputData(dataBuilder)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }

        private const val KEY_FORCE_DISPLAY = "force_display"

        /**
         * Runs at once with no delay, and REPLACE drops any scheduled request. The forced path in
         * doWork returns without enqueueing again, so the reminder chain stops after this
         * notification.
         */
        fun displayNotification(context: Context) {
            val dataBuilder = Data.Builder().apply {
                putBoolean(KEY_FORCE_DISPLAY, true)
            }.build()

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification004LookAtFriendmojiWorker>()
                .setInputData(dataBuilder)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }

    /**
     * This wrapped context is the one passed to enqueueWithDelay and to the two conditions that
     * take a context.
     */
    private val context: ApplicationContext = ApplicationContext(context)

    override val kodein: Kodein by kodein(context)

    private val profileStorage by instance<ProfileStorage>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    private val presenterLocalNotifications by instance<LocalNotificationPresenter>()

    /**
     * Built lazily, so remote config is read only on first use. Its "look_at_friends" id is also
     * the key for the enabled check in doWork.
     */
    private val notificationData by lazy {
        val emotion = repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion("look_at_friends")

        LocalOnboardingNotificationData(
            "look_at_friends",
            R.string.local_onboarding_notification_004_look_at_friends_content_title,
            R.string.local_onboarding_notification_004_look_at_friends_content_text,
            emotion,
            Uri.parse("mirror://friendmoji")
        )
    }

    override fun doWork(): Result {
        // The forced path ignores every condition and passes 4 to the presenter. The normal
        // display call further down passes no such argument.
        val forcedDisplay = params.inputData.getBoolean(KEY_FORCE_DISPLAY, false)
        if(forcedDisplay) {
            runBlocking {
                presenterLocalNotifications.displayLocalOnboardingNotification(notificationData, 4)
            }
            return Result.success()
        }

        // When a done condition holds, the method returns without enqueueing, which ends the chain
        // for good.
        val doneCondition1 = FriendmojiStickerSharedNotificationDoneCondition(profileStorage)
        if(doneCondition1.isConditionSatisfied()) {
            return Result.success()
        }

        val doneCondition2 = FaceShareTappedNotificationDoneCondition(profileStorage)
        if(doneCondition2.isConditionSatisfied()) {
            return Result.success()
        }

        // Defaults to 0 when absent, as on the first run scheduled by enqueue.
        val iteration = params.inputData.getInt(KEY_ITERATION, 0)

        // When the notification is disabled remotely, the worker checks again in one hour with the
        // same iteration. It keeps doing this until the switch is enabled or a done condition
        // holds.
        if(!repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)) {
            enqueueWithDelay(context, 1, TimeUnit.HOURS, iteration)

            return Result.success()
        }

        val displayCondition1 = ApplicationInBackgroundNotificationDisplayCondition()
        val displayCondition2 = StickerListHasBeenOpenedNotificationDisplayCondition(profileStorage)
        val displayCondition3 = StickerSharedAtLeastOnceNotificationDisplayCondition(profileStorage)
        val displayCondition4a = OnboardingLocalNotification003FinishedNotificationDisplayCondition(profileStorage)
        val displayCondition4b = WhatsAppStickerPackHasBeenExportedNotificationDisplayCondition(profileStorage)
        val displayCondition4c = WhatsAppNotInstalledNotificationDisplayCondition(context)
        val displayCondition5 = ReadContactsPermissionGrantedNotificationDisplayCondition(context)

        // Conditions 1, 2, 3 and 5 must all hold, and at least one of 4a, 4b or 4c. For example,
        // WhatsApp not being installed is enough for group 4. Checks short-circuit left to right.
        // On failure the worker retries in 15 minutes without moving the iteration forward.
        if(!displayCondition1.isConditionSatisfied() ||
            !displayCondition2.isConditionSatisfied() ||
            !displayCondition3.isConditionSatisfied() ||
            !(displayCondition4a.isConditionSatisfied() ||
                    displayCondition4b.isConditionSatisfied() ||
                    displayCondition4c.isConditionSatisfied()) ||
            !displayCondition5.isConditionSatisfied()) {
            enqueueWithDelay(context, 15, TimeUnit.MINUTES, iteration)

            return Result.success()
        }

        runBlocking {
            presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
        }

        // After the first display (iteration 0), the next run comes in 2 hours with iteration 1.
        // After that, runs come daily with iteration 2, 3 and so on. The chain continues until a
        // done condition holds.
        if(iteration == 0) {
            enqueueWithDelay(context, 2, TimeUnit.HOURS, iteration + 1)
        } else {
            enqueueWithDelay(context, 1, TimeUnit.DAYS, iteration + 1)
        }

        return Result.success()
    }

}
