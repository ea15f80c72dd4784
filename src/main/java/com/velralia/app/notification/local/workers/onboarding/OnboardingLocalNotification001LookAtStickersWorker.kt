/*
 * Decides whether to show the "look at stickers" onboarding notification, shows it and schedules
 * the next reminder as a self-rescheduling WorkManager job. enqueue starts the first run 15
 * minutes out, and each run calls enqueueWithDelay to book the next one under the shared unique
 * name. doWork activates remote config, then stops for good once the sticker list has been opened.
 * Otherwise it checks remote enablement, background state, time since first launch and GDPR
 * consent, and reschedules when a check fails. After those checks it makes sure at least one face
 * exists before displaying. displayNotification runs the same path with a force flag under a
 * separate name.
 */
package com.velralia.app.notification.local.workers.onboarding

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.condition.display.ApplicationInBackgroundNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.StickerListHasBeenOpenedNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Needs a Kodein container reachable from the application context, since every collaborator is
 * resolved through it.
 */
class OnboardingLocalNotification001LookAtStickersWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KodeinAware {

    companion object {

        /**
         * The scheduled enqueue paths share this name, so at most one scheduled run of this worker
         * is pending.
         */
        private val WORK_NAME = "OnboardingLocalNotification001LookAtStickersWorker"

        /**
         * A separate unique name means a forced run's REPLACE cancels only an earlier forced run,
         * never the pending scheduled run.
         */
        private val FORCE_WORK_NAME = "${WORK_NAME}_force"

        /**
         * Counts how many notifications the scheduled chain has shown; a run without input data
         * reads it as 0.
         */
        private const val KEY_ITERATION = "iteration"
        private const val KEY_FORCE_DISPLAY = "force_display"

        /**
         * KEEP means repeated calls don't push back an already pending run. No input data is set,
         * so the run starts at iteration 0, unforced, and without a network constraint.
         */
        fun enqueue(context: Context) {
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInitialDelay(15, TimeUnit.MINUTES)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, workRequest)
        }

        /**
         * Every reschedule from doWork goes through here. Failed display checks pass the same
         * iteration back, and only a successful display passes iteration + 1.
         */
        private fun enqueueWithDelay(context: Context, duration: Long, timeUnit: TimeUnit, iteration: Int) {
            val data = Data.Builder()
                .putInt(KEY_ITERATION, iteration)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInitialDelay(duration, timeUnit)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * The force flag skips the remote-enable and background checks in doWork, and a forced run
         * never reschedules.
         */
        fun displayNotification(context: Context) {
            val data = Data.Builder()
                .putBoolean(KEY_FORCE_DISPLAY, true)
                .build()

            // There is no delay or constraint, so this replaces any pending forced run and can
            // start right away. The scheduled reminder chain is left untouched.
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(FORCE_WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }

    }

    /**
     * This wrapped context is what doWork hands to enqueueWithDelay.
     */
    private val context = ApplicationContext(context)

    override val kodein by closestKodein(context)

    private val profileStorage by instance<ProfileStorage>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()
    private val repositoryFace by instance<FaceRepository>()
    private val presenterLocalNotifications by instance<LocalNotificationPresenter>()
    private val serviceRemoteConfigFetcher by instance<RemoteConfigFetcherService>()

    private val repositoryMirrorApi by instance<MirrorApiRepository>()
    private val remoteDataFetcher by instance<RemoteDataFetcher>()

    /**
     * Resolved by tag and used to build the "<scheme>://memoji" deeplink of the notification.
     */
    private val deeplinkScheme by instance<String>("deeplink_scheme")

    /**
     * Lazy, so the remote config icon lookup first happens in doWork at the enable check, after
     * activate() has run.
     */
    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            "look_at_stickers",
            R.string.local_onboarding_notification_001_look_at_stickers_content_title,
            R.string.local_onboarding_notification_001_look_at_stickers_content_text,
            repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion("look_at_stickers"),
            Uri.parse("$deeplinkScheme://memoji")
        )
    }

    /**
     * The checks run in a fixed order, and each failing check returns success after rescheduling,
     * so WorkManager's retry backoff is used only by the face-loading step below.
     */
    override suspend fun doWork(): Result {
        try {
            serviceRemoteConfigFetcher.activate()
        } catch (ignore: Throwable) {
            // Continue with the previously activated config
        }

        // Checked first, even for forced runs, so once the sticker list is opened no run shows or
        // reschedules anything and the chain ends.
        if (StickerListHasBeenOpenedNotificationDoneCondition(profileStorage).isConditionSatisfied()) {
            // Already done
            return Result.success()
        }

        // Missing keys fall back to iteration 0 and not forced, which is exactly what a run
        // started by enqueue carries.
        val iteration = inputData.getInt(KEY_ITERATION, 0)
        val forceDisplay = inputData.getBoolean(KEY_FORCE_DISPLAY, false)

        // When disabled, the run looks again in an hour with the iteration unchanged.
        if (!forceDisplay && !repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)) {
            // Disabled by remote config
            enqueueWithDelay(context, 1, TimeUnit.HOURS, iteration)
            return Result.success()
        }

        if (!forceDisplay && !ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied()) {
            // Application is not in background
            enqueueWithDelay(context, 20, TimeUnit.MINUTES, iteration)
            return Result.success()
        }

        // Unlike the two checks above, this one also applies to forced runs, which then just end
        // without a reschedule.
        if (!HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition(profileStorage).isConditionSatisfied()) {
            // Haven't passed 15 minutes since first launch
            if (!forceDisplay) enqueueWithDelay(context, 20, TimeUnit.MINUTES, iteration)
            return Result.success()
        }

        if (!profileStorage.isGdprAccepted) {
            // GDPR is not accepted
            if (!forceDisplay) enqueueWithDelay(context, 20, TimeUnit.MINUTES, iteration)
            return Result.success()
        }

        // Any exception from the network or repository calls below lands in the catch and becomes
        // a retry.
        return try {
            // Try to get face count, if 0 - add friend and fetch data
            var facesCount = repositoryFace.getFacesCount()
            if (facesCount == 0) {
                // The fallback face depends on the user's face style; without one the run retries
                // with WorkManager's backoff.
                val fallbackFaceId = repositoryRemoteConfig.getLocalOnboardingNotificationFallbackFaceId(profileStorage.faceStyle)

                if (fallbackFaceId == null) {
                    return Result.retry()
                } else {
                    // Add friend
                    repositoryMirrorApi.addFriend(fallbackFaceId)

                    // Fetch data
                    remoteDataFetcher.fetchWithDefaultLocaleCoroutine(true, profileStorage.faceStyle, null)
                }
            }

            // Re-read after the fetch, since the count may only grow once the friend's data has
            // been downloaded.
            facesCount = repositoryFace.getFacesCount()
            if (facesCount <= 0) {
                // Friends data is still not downloaded
                Result.retry()
            } else {
                // Current face has emojis for sure
                profileStorage.hasEmojis = true

                // Display notification
                presenterLocalNotifications.displayLocalOnboardingNotificationWithFallbackImageUri(notificationData)

                // A forced display leaves the scheduled reminder chain as it is
                if (forceDisplay) return Result.success()

                // Schedule the next reminder based on iteration
                val newIteration = iteration + 1

                // Reminder spacing is 2 hours after the first display, 3 hours after the second,
                // and from the third on, the next day at about 12:05.
                if (iteration == 0) {
                    // 2 hours later try again
                    enqueueWithDelay(context, 2, TimeUnit.HOURS, newIteration)
                } else if (iteration == 1) {
                    // 3 hours later if still didn't open sticker list
                    enqueueWithDelay(context, 3, TimeUnit.HOURS, newIteration)
                } else {
                    // Just remind in another day
                    val now = ZonedDateTime.now()
                    // Setting the time and then adding a day always lands on tomorrow. For
                    // example, at 18:30 the target is tomorrow 12:05, 1055 minutes ahead, and at
                    // 09:00 it is 1625 minutes ahead. Seconds are kept from now, so the difference
                    // is whole minutes.
                    val nextDayNoon = now
                        .withHour(12)
                        .withMinute(5)
                        .plusDays(1)

                    val minutesDiff = ChronoUnit.MINUTES.between(now, nextDayNoon)

                    enqueueWithDelay(context, minutesDiff, TimeUnit.MINUTES, newIteration)
                }

                return Result.success()
            }
        } catch (e: Throwable) {
            // Something went wrong, retry
            return Result.retry()
        }
    }

}
