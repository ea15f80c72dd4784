package com.velralia.app.workers.notification.local

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnodex.Selnodex
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification002ShareFirstStickerWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification003WhatsAppStickerPackWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification004LookAtFriendmojiWorker
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.clearFirebaseInstances
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.ZonedDateTime

/**
 * Local reminders: the main tabs schedule the onboarding reminders; run as WorkManager runs
 * them once their delay is over, each posts a notification that opens MainActivity on its deep
 * link while its conditions hold, and nothing once the user has done what it asks.
 */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationRemindersTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()
    private val kodein = app.kodein.direct
    private val profileStorage: ProfileStorage = kodein.instance()
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // The app's own process, as on a device (Robolectric leaves the process names unset, and
        // WorkManager runs work only in the default process).
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        // WorkManager keeps its instance, made with an earlier test's application, in statics: this
        // test's own, configured as the app configures it
        val configuration = app.workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        // Remote config with the app's own defaults (the reminder image of the app's anime style among them)
        val remoteConfig = kodein.instance<FirebaseRemoteConfig>()
        waitFor("no remote config defaults") { remoteConfig.getString("default_face_style").isNotEmpty() }
        // The user's face, signed in and consented, first launched 16 minutes ago
        thread { kodein.instance<MirrorDatabase>().faceDao.insertFace(FaceRoom("me", "icon", "v1", null, 0, isFaceMyself = true, isEditable = true)) }.join()
        profileStorage.hasEmojis = true
        profileStorage.sessionToken = "session"
        profileStorage.isGdprAccepted = true
        recordedAgo("FirstLaunchDate", 16)
    }

    @After
    fun tearDown() {
        backend.stopForApp()
        clearFirebaseInstances()
        WorkManagerImpl.setDelegate(null)
        // The store stand-in keeps its profile for the whole JVM: back to one that owns nothing
        Selnodex.setPurchasesSucceedForTesting(false)
        Selnodex.logout {}
    }

    /** A date the app records only as "now", as recorded [minutes] ago. */
    private fun recordedAgo(date: String, minutes: Long) = ProfileStorage::class.java.getDeclaredMethod("set$date", ZonedDateTime::class.java)
        .apply { isAccessible = true }.invoke(profileStorage, ZonedDateTime.now().minusMinutes(minutes))

    /** Runs [workerClass] through the app's WorkManager, as it runs once its delay is over: what it posted. */
    private fun run(workerClass: Class<out ListenableWorker>): Notification? {
        notificationManager.cancelAll()
        val request = OneTimeWorkRequest.Builder(workerClass).build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        val state = waitFor("${workerClass.simpleName} never finished") { workManager.getWorkInfoById(request.id).get().state.takeIf { it.isFinished } }
        assertEquals(ShadowLog.getLogs().filter { it.tag.startsWith("WM-") && it.throwable != null }.joinToString("\n") { "${it.tag} ${it.msg} ${it.throwable.stackTraceToString()}" }, WorkInfo.State.SUCCEEDED, state)
        return shadowOf(notificationManager).allNotifications.singleOrNull()
    }

    /** Title, text and where a tap goes; the sticker image is its large icon. */
    private fun Notification?.opens(): List<String?> {
        assertNotNull(this!!.getLargeIcon())
        val tap = shadowOf(contentIntent).savedIntent
        return listOf(extras.getString(NotificationCompat.EXTRA_TITLE), extras.getString(NotificationCompat.EXTRA_TEXT), tap.component?.className, tap.dataString)
    }

    private fun expected(title: Int, text: Int, deepLink: String) = listOf(app.getString(title), app.getString(text), MainActivity::class.java.name, deepLink)

    @Test
    fun theTabsScheduleRemindersThatOpenTheApp() {
        // The user opened the sticker list 31 minutes ago and has shared nothing since
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now().minusMinutes(31)

        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        fun shown() = (activity.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)
            ?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container)
        waitFor("no tabs") { shown() as? EmojisNavigationFragment }
        val workManager = WorkManager.getInstance(app)
        listOf(OnboardingLocalNotification002ShareFirstStickerWorker::class.java, OnboardingLocalNotification003WhatsAppStickerPackWorker::class.java, OnboardingLocalNotification004LookAtFriendmojiWorker::class.java).forEach {
            assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork(it.simpleName).get().single().state)
        }
        // The user leaves the app
        activity.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(
            expected(R.string.local_onboarding_notification_002_send_first_sticker_content_title, R.string.local_onboarding_notification_002_send_first_sticker_content_text, "mirror://stickers/emotion/happy/share"),
            run(OnboardingLocalNotification002ShareFirstStickerWorker::class.java).opens()
        )
        // Not premium: the WhatsApp reminder a share schedules is posted too, and its tap opens the paywall
        val whatsApp = run(LocalNotificationWhatsAppMonetizationWorker::class.java)
        assertEquals(
            expected(R.string.local_notification_whatsapp_monetization_title, R.string.local_notification_whatsapp_monetization_text, "mirror://purchase"),
            whatsApp.opens()
        )
        activity.newIntent(shadowOf(whatsApp!!.contentIntent).savedIntent).restart().resume()
        waitFor("the tap opened no paywall") { shown() as? MonetizationOnboardingFragment }
        // Once the user has premium (bought through the store stand-in by the test's own call), it is not
        Selnodex.setPurchasesSucceedForTesting(true)
        val billing: BillingRepository = kodein.instance()
        runBlocking { billing.makePurchase(activity.get(), billing.getPaywallWithId("promo").products.first()) }
        waitFor("no premium") { billing.hasPremium }
        assertNull(run(LocalNotificationWhatsAppMonetizationWorker::class.java))
        // No load of its views outlives the test's Glide
        activity.pause().stop().destroy()
    }

    @Test
    fun eachReminderShowsWhileDueAndStopsOnceDone() {
        // A new user: look at the stickers
        assertEquals(
            expected(R.string.local_onboarding_notification_001_look_at_stickers_content_title, R.string.local_onboarding_notification_001_look_at_stickers_content_text, "mirror://memoji"),
            run(OnboardingLocalNotification001LookAtStickersWorker::class.java).opens()
        )
        assertNull(run(OnboardingLocalNotification002ShareFirstStickerWorker::class.java))

        // The sticker list opened 31 minutes ago: share one
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now().minusMinutes(31)
        assertNull(run(OnboardingLocalNotification001LookAtStickersWorker::class.java))
        assertEquals("mirror://stickers/emotion/happy/share", run(OnboardingLocalNotification002ShareFirstStickerWorker::class.java).opens()[3])

        // A sticker shared an hour ago, WhatsApp installed: make a WhatsApp pack
        recordedAgo("MemojiStickerShareDateFirst", 61)
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.whatsapp" })
        assertNull(run(OnboardingLocalNotification002ShareFirstStickerWorker::class.java))
        assertEquals("mirror://stickerPacks", run(OnboardingLocalNotification003WhatsAppStickerPackWorker::class.java).opens()[3])
        assertNull(run(OnboardingLocalNotification004LookAtFriendmojiWorker::class.java))

        // The pack exported, contacts allowed: look at the friends' stickers
        profileStorage.isWhatsAppStickerPackExportedOnce = true
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertNull(run(OnboardingLocalNotification003WhatsAppStickerPackWorker::class.java))
        assertEquals("mirror://friendmoji", run(OnboardingLocalNotification004LookAtFriendmojiWorker::class.java).opens()[3])

        // A face shared with a friend
        profileStorage.hasShareFaceTapped = true
        assertNull(run(OnboardingLocalNotification004LookAtFriendmojiWorker::class.java))
    }
}
