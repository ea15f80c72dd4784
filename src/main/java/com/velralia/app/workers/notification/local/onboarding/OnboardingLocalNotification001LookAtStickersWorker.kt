/*
 * A WorkManager coroutine worker that shows an onboarding local notification about stickers and
 * then schedules its own next run. Every request it builds uses one unique work name, so each new
 * request either keeps or replaces whatever request is already pending. The companion builds three
 * kinds of request: a first run after 15 minutes, delayed reruns that carry an iteration counter,
 * and an immediate forced run. doWork stops for good once the sticker list has been opened.
 * Otherwise it checks remote config and the display conditions, makes sure at least one face
 * exists, shows the notification and schedules the next run with a delay that grows.
 */
package com.velralia.app.workers.notification.local.onboarding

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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import kotlinx.coroutines.rx2.await
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

/**
 * Показывает локальное уведомление о стикерах
 * и перепланирует себя на следующий показ.
 */
class OnboardingLocalNotification001LookAtStickersWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KodeinAware {

    /**
     * The wrapped context is what doWork later passes to enqueueWithDelay and to the remote data
     * fetch.
     */
    private val context = ApplicationContext(context)

    override val kodein by kodein(context)

    companion object {

        // The shared unique name is what lets KEEP and REPLACE act on the one pending request of
        // this worker.
        private val WORK_NAME = OnboardingLocalNotification001LookAtStickersWorker::class.java.simpleName

        // When a key is absent, doWork reads the iteration as 0 and the force flag as false.
        private const val KEY_ITERATION = "iteration"
        private const val KEY_FORCE_DISPLAY = "force_display"

        // With KEEP, calling this again while a request is pending neither restarts the 15-minute
        // delay nor replaces a later iteration that is already scheduled; with no input data, the
        // run starts at iteration 0.
        fun enqueue(context: Context) {
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInitialDelay(15L, TimeUnit.MINUTES)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    workRequest
                )
        }

        // REPLACE drops any pending request under the same name. The network constraint matters
        // because a run may add a friend and fetch remote data.
        private fun enqueueWithDelay(context: Context, duration: Long, timeUnit: TimeUnit, iteration: Int) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val data = Data.Builder().putInt(KEY_ITERATION, iteration).build()

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setConstraints(constraints)
                .setInitialDelay(duration, timeUnit)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        }

        /**
         * Запускает воркер немедленно с флагом принудительного показа.
         */
        fun displayNotification(context: Context) {
            // No iteration is put here, so after a forced display the schedule restarts from
            // iteration 0, meaning the next run comes in 2 hours.
            val data = Data.Builder().putBoolean(KEY_FORCE_DISPLAY, true).build()

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        }

    }

    private val profileStorage:                 ProfileStorage              by instance()
    private val repositoryRemoteConfig:         RemoteConfigRepository      by instance()
    private val repositoryFace:                 FaceRepository              by instance()
    private val presenterLocalNotifications:    LocalNotificationPresenter  by instance()
    private val firebaseRemoteConfig:           FirebaseRemoteConfig        by instance()
    private val serviceNetwork:                 MirrorNetworkService        by instance()
    private val remoteDataFetcher:              RemoteDataFetcher           by instance()

    /**
     * Being lazy, the remote config lookup for the icon emotion happens only when doWork first
     * reads the id, which is after activate() has been called.
     */
    private val notificationData by lazy {
        val tagEmotion = repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion(
            "look_at_stickers"
        )

        LocalOnboardingNotificationData(
            id                      = "look_at_stickers",
            contentTitleStringRes   = R.string.local_onboarding_notification_001_look_at_stickers_content_title,
            contextTextStringRes    = R.string.local_onboarding_notification_001_look_at_stickers_content_text,
            largeIconEmotion        = tagEmotion,
            contentUri              = Uri.parse("mirror://memoji")
        )
    }

    override suspend fun doWork(): Result {
        // Asks Firebase Remote Config to activate its last fetched values, which the repository
        // reads below.
        firebaseRemoteConfig.activate()

        val isStickersPagerOpened = StickerListHasBeenOpenedNotificationDoneCondition(profileStorage)
            .isConditionSatisfied()

        // Returning here without enqueueing ends the chain, until enqueue or displayNotification
        // is called again.
        if (isStickersPagerOpened) {
            return Result.success()
        }

        val iteration = inputData.getInt(KEY_ITERATION, 0)
        val isForceDisplay = inputData.getBoolean(KEY_FORCE_DISPLAY, false)

        // Проверяет, включено ли текущее сообщение, основываясь на Firebase Remote Config.
        val isEnabled = repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)

        // A disabled notification is checked again every hour with the same iteration; a forced
        // run skips this check.
        if (!isEnabled && !isForceDisplay) {
            enqueueWithDelay(context, 1L, TimeUnit.HOURS, iteration)

            return Result.success()
        }

        // Показывать или нет оповещение зависит от тех условий, которые проверяются ниже.
        // Если хотя бы одно условие не выполняется, то оповещение и воркер откладывается
        // на более позднее время.
        val isNotificationDisplayable = ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied()
                && HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition(profileStorage).isConditionSatisfied()
                && profileStorage.isGdprAccepted

        // If any condition fails, the run is retried in 20 minutes and the iteration is not
        // advanced, so a skipped display does not count toward the schedule.
        if (!isNotificationDisplayable && !isForceDisplay) {
            enqueueWithDelay(context, 20L, TimeUnit.MINUTES, iteration)

            return Result.success()
        }

        try {
            // With no faces, a fallback face id for the current face style is added as a friend;
            // if remote config gives no id, the run is retried under WorkManager backoff.
            if (repositoryFace.getFacesCount() == 0) {
                val defaultFaceId = repositoryRemoteConfig.getLocalOnboardingNotificationFallbackFaceId(profileStorage.faceStyle)
                    ?: return Result.retry()

                // The Rx call is awaited so that the fetch below runs only after the friend has
                // been added.
                NetworkCallHelper.callSingle(serviceNetwork.addFriend(defaultFaceId))
                    .await()

                remoteDataFetcher.fetchWithDefaultLocaleCoroutine(context, true, profileStorage.faceStyle, null)
            }

            // The count is read again after the fetch; if it is still zero, the notification is
            // not shown and the run is retried.
            if (repositoryFace.getFacesCount() > 0) {
                // ВНИМАНИЕ!
                // Проверять необходимо именно через метод по проверке количества
                // друзей, а не через LiveData или Flow.
                profileStorage.hasEmojis = true

                presenterLocalNotifications.displayLocalOnboardingNotificationWithFallbackImageUri(notificationData)
            } else {
                return Result.retry()
            }
        } catch (error: Throwable) {
            // A retry reruns the same request with the same input data, so the iteration and force
            // flag are kept.
            return Result.retry()
        }

        // Schedule after a display: iteration 0 comes back in 2 hours as 1, iteration 1 in 3 hours
        // as 2, and from 2 onward once a day at 12:05.
        when (iteration) {
            0    -> enqueueWithDelay(context, 2L, TimeUnit.HOURS, iteration + 1)
            1    -> enqueueWithDelay(context, 3L, TimeUnit.HOURS, iteration + 1)
            else -> {
                val now = ZonedDateTime.now()
                // Example: at 09:30 on day D the target is 12:05 on D+1, 1595 minutes away; at
                // 23:50 on D it is also 12:05 on D+1, 735 minutes away. Seconds are kept from now,
                // so the minute count rounds down.
                val atTwelveNextDay = now.withHour(12)
                    .withMinute(5)
                    .plusDays(1L)

                enqueueWithDelay(
                    context,
                    ChronoUnit.MINUTES.between(now, atTwelveNextDay),
                    TimeUnit.MINUTES,
                    iteration + 1
                )
            }
        }

        return Result.success()
    }

}
