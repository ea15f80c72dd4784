/*
 * Builds and posts the local onboarding notification, choosing its large icon from the profile's
 * face style. The public suspend displayLocalOnboardingNotification sends KENGA to a sticker
 * rendered by Glide from the user's own face, sends ANIME to an image downloaded from a
 * remote-config URL, and ignores other styles. Both paths end in the private overload, which
 * checks that notifications are enabled, builds the notification with content and delete pending
 * intents, posts it, logs the event and increments the profile's sent count. A missing face or
 * sticker posts without a large icon, while a missing URL or failed HTTP response skips the
 * notification.
 */
package com.velralia.app.notification.local

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.enqueue
import com.velralia.core.glide.GlideApp
import com.velralia.mira.Mira

import io.reactivex.Single

import java.util.Locale

import kotlin.io.use

import kotlinx.coroutines.rx2.await

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class LocalNotificationPresenter(
    context: Context,
    private val profileStorage: ProfileStorage,
    private val repositoryFace: FaceRepository,
    private val repositoryUserAgent: UserAgentRepository
) : KodeinAware {

    private val context = ApplicationContext(context)

    override val kodein by kodein(context)

    private val mira by instance<Mira>()
    private val repositoryEmoji by instance<EmojiRepository>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()
    private val notificationManager by instance<NotificationManagerCompat>()
    private val repositoryApiEndpoint by instance<ApiEndpointRepository>()

    /**
     * Set once in init and reused for every notification built by this instance.
     */
    private val notificationColor: Int

    companion object {
        /**
         * With the fixed default id, each post replaces the previous onboarding notification
         * unless the caller passes another id.
         */
        private const val NOTIFICATION_ID = 1
        /**
         * The two request codes differ, so the content and delete PendingIntents never overwrite
         * each other.
         */
        private const val REQUEST_CODE_CONTENT = 1
        private const val REQUEST_CODE_DELETE = 2

        const val EXTRA_NOTIFICATION_ID = "notification_id"
    }

    init {
        // The meta-data value is read as hex without a leading '#'. Any failure, such as a null
        // metaData bundle, falls back to the default color resource; the default passed to
        // getString only covers an absent key.
        val notificationColorString = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData
                .getString(context.getString(R.string.onesignal_manifest_color_key), context.getString(R.string.notification_default_color))
        } catch (e: Throwable) {
            context.getString(R.string.notification_default_color)
        }

        // The prefix is added here, so "FF8800" becomes "#FF8800". A value parseColor cannot read
        // throws from the constructor.
        notificationColor = Color.parseColor("#$notificationColorString")
    }

    suspend fun displayLocalOnboardingNotificationWithFallbackImageUri(
        notificationData: LocalOnboardingNotificationData,
        notificationId: Int = NOTIFICATION_ID
    ) {
        // Returns without posting when remote config has no URL for the current style.
        // HttpUrl.resolve makes a path relative to the API endpoint, uses a full URL as it stands,
        // and returns null (so this method returns) when the value cannot be resolved.
        val fallbackImageUrl = repositoryRemoteConfig.getLocalOnboardingNotificationFallbackImageUrl(profileStorage.faceStyle) ?: return

        // A path (as in the app's remote-config defaults) is on the backend's image host.
        val request = Request.Builder()
            .url(repositoryApiEndpoint.apiEndpoint.toHttpUrl().resolve(fallbackImageUrl) ?: return)
            .build()

        val call = StickerImageDownloadService
            .createHttpClient(repositoryUserAgent)
            .newCall(request)

        val response = call.enqueue()

        // The body is never read on failure, so closing here releases the connection.
        if (!response.isSuccessful) {
            response.close()
            return
        }

        val responseBody = response.body ?: return

        // use closes the body after decoding. decodeStream gives null for undecodable bytes, and
        // the notification is then posted without a large icon.
        val fallbackBitmap = responseBody.use {
            BitmapFactory.decodeStream(it.byteStream())
        }

        displayLocalOnboardingNotification(notificationData, fallbackBitmap, notificationId)
    }

    suspend fun displayLocalOnboardingNotification(
        notificationData: LocalOnboardingNotificationData,
        notificationId: Int = NOTIFICATION_ID
    ) {
        // Only KENGA and ANIME produce a notification; every other style returns without posting,
        // logging or counting.
        when (profileStorage.faceStyle) {
            FaceStyle.KENGA -> {
                // With no emotion set, or no icon found, the KENGA path still posts with a null
                // large icon.
                val largeIconBitmap = notificationData.largeIconEmotion?.let { getNoificationLargeIconForEmotion(it) }

                displayLocalOnboardingNotification(notificationData, largeIconBitmap, notificationId)
            }
            FaceStyle.ANIME -> {
                displayLocalOnboardingNotificationWithFallbackImageUri(notificationData, notificationId)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun displayLocalOnboardingNotification(
        notificationData: LocalOnboardingNotificationData,
        largeIconBitmap: Bitmap?,
        notificationId: Int
    ) {
        // Returns before any logging or counting, so the sent count only grows for notifications
        // actually posted.
        if (!notificationManager.areNotificationsEnabled()) return

        val notificationTitle = context.getString(notificationData.contentTitleStringRes)
        val notificationText = context.getString(notificationData.contextTextStringRes)

        // On Android 8 and later the system drops notifications for a channel that does not exist,
        // so this channel id must already be registered.
        val notification = NotificationCompat.Builder(context, "default_notification_channel")
            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
            .setLargeIcon(largeIconBitmap)
            .setColor(notificationColor)
            .setContentTitle(notificationTitle)
            .setContentText(notificationText)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            .setContentIntent(createContentPendingIntent(notificationData))
            .setDeleteIntent(createDeletePendingIntent(notificationData))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(notificationText)
                    .setBigContentTitle(notificationTitle)
            )
            .setAutoCancel(true)
            .build()

        NotificationManagerCompat.from(context).notify(notificationId, notification)

        // Logging and incrementing happen only after notify(), in this order, on every post that
        // passes the enabled check.
        mira.logEventLocalPushCreated(notificationData.id)

        profileStorage.incrementSentLocalNotificationsCount()
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new one, and
     * NEW_TASK is needed when starting from a notification. FLAG_CANCEL_CURRENT replaces any
     * earlier PendingIntent with the same request code, so the new uri and extra take effect.
     */
    private fun createContentPendingIntent(notificationData: LocalOnboardingNotificationData): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, notificationData.contentUri, context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK

            putExtra(EXTRA_NOTIFICATION_ID, notificationData.id)
        }

        return PendingIntent.getActivity(context, REQUEST_CODE_CONTENT, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Fires the receiver when the user dismisses the notification, carrying the same notification
     * id extra as the content intent.
     */
    private fun createDeletePendingIntent(notificationData: LocalOnboardingNotificationData): PendingIntent {
        val intent = Intent(context, LocalNotificationCancelledBroadcastReceiver::class.java).apply {
            putExtra(EXTRA_NOTIFICATION_ID, notificationData.id)
        }

        return PendingIntent.getBroadcast(context, REQUEST_CODE_DELETE, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private suspend fun getNoificationLargeIconForEmotion(emotion: String): Bitmap? {
        val locale = Locale.getDefault()

        // Without the user's own face no sticker can be rendered, so there is no icon.
        val myselfFace = repositoryFace.faceMyself ?: return null

        // Any exception from the repository lookups is turned into a null icon, the same as no
        // sticker being found.
        val sticker = try {
            getNotificationLargeIconStickerWithEmotion(locale, myselfFace, emotion)
        } catch (e: Throwable) {
            return null
        } ?: return null

        val stickerData = StickerData(
            faceMyself = myselfFace,
            faceFriend = null,
            emoji = sticker,
            locale = locale
        )

        // Requests a 256-pixel bitmap of the StickerData model and gets back a future.
        val bitmapFuture = GlideApp.with(context)
            .asBitmap()
            .override(256)
            .load(stickerData)
            .submit()

        // A Glide load failure surfaces as an exception from await and is not caught in this
        // method.
        return Single.fromFuture(bitmapFuture).await()
    }

    /**
     * Tries the requested emotion, then the remote-config fallback emotion. Friendmoji results are
     * rejected because the StickerData built above has no friend face, and a random memoji for the
     * locale and face is used as the last resort.
     */
    private fun getNotificationLargeIconStickerWithEmotion(locale: Locale, myselfFace: Face, emotion: String): Emoji? {
        return (repositoryEmoji.getStickerWithEmotion(emotion) ?: run {
            val fallbackEmotion = repositoryRemoteConfig.localOnboardingNotificationIconFallbackEmotion

            repositoryEmoji.getStickerWithEmotion(fallbackEmotion)
        }).takeIf {
            it != null && !it.isFriendmoji
        } ?: repositoryEmoji.getRandomMemojiSticker(locale, myselfFace)
    }
}
