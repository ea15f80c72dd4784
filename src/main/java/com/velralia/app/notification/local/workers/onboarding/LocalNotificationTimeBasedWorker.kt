/*
 * Shows one time-based onboarding notification, described by JSON in the worker's input data.
 * First, if the user has no own face, it sets up default friends; the work is retried if that
 * setup throws anything. It then decodes the notification, looks up title and message string
 * resources named after its id, picks the emotion for the stored face style, and passes everything
 * to the presenter. Dependencies are resolved from the closest Kodein container of the context
 * when first used.
 */
package com.velralia.app.notification.local.workers.onboarding

import android.content.Context
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.NotificationsAreNotEnabled
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher

import kotlinx.serialization.json.Json

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class LocalNotificationTimeBasedWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KodeinAware {

    /**
     * Each `by instance()` delegate below resolves from this container the first time it is read.
     */
    override val kodein by closestKodein(context)

    private val json: Json by instance()

    private val localNotificationPresenter: LocalNotificationPresenter by instance()

    private val profileStorage: ProfileStorage by instance()

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    private val repositoryMirrorApi: MirrorApiRepository by instance()

    private val repositoryFace: FaceRepository by instance()

    private val remoteDataFetcher: RemoteDataFetcher by instance()

    override suspend fun doWork(): Result {
        // If the user has no own face yet, add the default friends first
        try {
            addDefaultFacesIfFacesAreEmpty()
        } catch (e: Throwable) {
            return Result.retry()
        }

        // A missing "notification_data" key fails permanently instead of retrying, because a rerun
        // gets the same input data.
        val notificationDataString = inputData.getString("notification_data")
                ?: return Result.failure()

        val timeBasedLocalNotification =
            json.decodeFromString<RemoteConfigRepository.TimeBasedLocalNotification>(notificationDataString)

        // For example, the id "welcome" gives the tag "time_based_welcome" and the resource names
        // "welcome_title" and "welcome_message".
        val tag = "time_based_" + timeBasedLocalNotification.id

        // getIdentifier returns 0 when no string with that name exists. The title id is never
        // checked, so a 0 is passed on unchanged.
        val titleResId = applicationContext.resources.getIdentifier(
            "${timeBasedLocalNotification.id}_title",
            "string",
            applicationContext.packageName
        )

        val messageResId = applicationContext.resources.getIdentifier(
            "${timeBasedLocalNotification.id}_message",
            "string",
            applicationContext.packageName
        )

        // If there is no specified message in the resources then message resource is unknown and should be just not displayed
        if (messageResId == 0)
            return Result.failure()

        val faceStyle = profileStorage.faceStyle

        // get emotion (on current face style) if app has one
        val emotion =
            when (faceStyle) {
                // The emotion is null when the notification has no emotion block or the block has
                // no entry for this style.
                FaceStyle.KENGA -> timeBasedLocalNotification.emotion?.kenga
                FaceStyle.ANIME -> timeBasedLocalNotification.emotion?.anime
                FaceStyle.MAU -> timeBasedLocalNotification.emotion?.mau
            }

        val notificationData =
            LocalOnboardingNotificationData(
                tag,
                titleResId,
                messageResId,
                emotion,
                Uri.parse(timeBasedLocalNotification.launchUrl)
            )

        // Only NotificationsAreNotEnabled leads to a retry, so the notification can be shown later
        // once notifications are allowed. Any other exception leaves doWork uncaught.
        try {
            localNotificationPresenter.displayLocalOnboardingNotification(notificationData, false)
        } catch (e: NotificationsAreNotEnabled) {
            return Result.retry()
        }

        return Result.success()
    }

    /**
     * Does nothing once an own face exists. Otherwise it adds the style's first-start friend ids,
     * fetches remote data for that style, and only then sets hasEmojis. If an earlier step throws,
     * the flag stays unset and the retry repeats the whole setup.
     */
    private suspend fun addDefaultFacesIfFacesAreEmpty() {
        val face = repositoryFace.getFaceMyself()

        // own face already exists so can return
        if (face != null)
            return

        // get first default friends Ids from remote config
        val style = profileStorage.faceStyle
        val firstStartFaceIds = repositoryRemoteConfig.getFirstStartFaceIds(style)

        // add default friends
        repositoryMirrorApi.addFriends(firstStartFaceIds)

        remoteDataFetcher.fetchWithDefaultLocaleCoroutine(true, style, null)

        profileStorage.hasEmojis = true
    }
}
