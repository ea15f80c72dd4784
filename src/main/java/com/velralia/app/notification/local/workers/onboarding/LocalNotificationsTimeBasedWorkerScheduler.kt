package com.velralia.app.notification.local.workers.onboarding

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.RemoteConfigRepository.TimeBasedLocalNotification
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Schedules time-based local notifications from remote config, one unique work request per
 * notification id.
 */
class LocalNotificationsTimeBasedWorkerScheduler (
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val workManager: WorkManager,
    private val json: Json,
    private val profileStorage: ProfileStorage,
) {

    fun schedule() {
        repositoryRemoteConfig.timeBasedLocalNotifications.forEach { notificationData ->
            val initialDelayHours = calculateInitialDelay(notificationData)

            // Notifications whose time has already passed are not scheduled
            if (initialDelayHours < 0L) {
                return@forEach
            }

            val workData = workDataOf(
                DATA_KEY_NOTIFICATION_DATA to json.encodeToString(
                    notificationData
                )
            )

            val workRequest = OneTimeWorkRequestBuilder<LocalNotificationTimeBasedWorker>()
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 5, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInitialDelay(initialDelayHours, TimeUnit.HOURS)
                .setInputData(workData)
                .build()

            // The id is the unique work name, so KEEP leaves already pending work for that id
            // untouched when schedule runs again.
            workManager.enqueueUniqueWork(
                notificationData.id,
                ExistingWorkPolicy.KEEP,
                workRequest,
            )
        }
    }

    private fun calculateInitialDelay(
        notificationData: TimeBasedLocalNotification
    ): Long {
        // If no first launch date is stored, the current time is treated as day one.
        val firstLaunchDate = profileStorage.firstLaunchDate ?: ZonedDateTime.now()

        // Day 1 is the first launch day, and withHour keeps the launch minutes and seconds. For
        // example, a launch at 14:30 with day 2 and hour 10 targets 10:30 the next day, a 20-hour
        // delay when scheduled at the launch.
        val notificationZonedDateTime = firstLaunchDate.plusDays(
            notificationData.day.toLong() - 1L
        ).withHour(
            notificationData.hour
        )

        // Counts whole hours from now, truncated. A time already past (such as day 1 with an hour
        // before the launch hour) gives a negative result.
        return ChronoUnit.HOURS.between(
            ZonedDateTime.now(),
            notificationZonedDateTime,
        )
    }

    companion object {
        const val DATA_KEY_NOTIFICATION_DATA = "notification_data"

        private val constraints: Constraints by lazy {
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                .setRequiresBatteryNotLow(true)
                .build()
        }
    }
}
