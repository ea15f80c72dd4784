/*
 * Tests RemoteConfigRepository over a real FirebaseRemoteConfig that is never fetched. Every value
 * the repository reads therefore comes from defaults that each test installs with setDefaultsAsync
 * and waits for with await. The config and the repository are lazy, so Firebase is set up only
 * when a test first touches them. The last test passes the repository through ABTestServiceImpl
 * into a Mira instance and records the user properties that the Amplitude sender receives.
 */
package com.velralia.core.data.repository

import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.Moshi
import com.velralia.app.ABTestServiceImpl
import com.velralia.app.R
import com.velralia.core.FirstStartLocation
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.createMira
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigRepositoryTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = clearFirebaseInstances()

    /** Every value is a default. */
    private val firebaseRemoteConfig: FirebaseRemoteConfig by lazy {
        freshFirebaseRemoteConfig(context)
    }

    /**
     * Built on first use on the same firebaseRemoteConfig. The parsing test changes the defaults
     * and reads again with a different result, so the repository reads its values at call time
     * rather than caching them.
     */
    private val repository by lazy {
        RemoteConfigRepository(Moshi.Builder().build(), firebaseRemoteConfig, ProfileStorage(context))
    }

    /**
     * Loops until the Task completes, running the main looper and sleeping 5 ms between checks so
     * work posted there or on Firebase's threads can finish. It has no timeout, so a task that
     * never completes hangs the test.
     */
    private fun <T> Task<T>.await() {
        while (!isComplete) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun flagsHaveTheShippedDefaultsWithNoNetwork() {
        // R.xml.firebase_remote_config_defaults holds the defaults the app ships with.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults).await()

        assertEquals(4, repository.gridStickersPerRow)
        assertEquals(FirstStartLocation.CAMERA, repository.firstStartLocation)
        assertTrue(repository.isShowSharedStickerCounter)
        assertFalse(repository.shouldLockStickerShare)
        assertFalse(repository.isCameraMaskRescalingEnabled)
        // The shipped defaults give no time-based notifications at all.
        assertEquals(emptyList<RemoteConfigRepository.TimeBasedLocalNotification>(), repository.timeBasedLocalNotifications)
    }

    @Test
    fun timeBasedNotificationsParseAndMalformedJsonGivesNone() {
        // The "unknown" field of n1 is ignored, and n2 has no emotion, which is why it parses with
        // a null Emotion below.
        firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>(
            "time_based_local_notifications" to """[
                {"id":"n1","day":2,"hour":19,"emotion":{"kenga":"smile"},"launch_url":"app://main","unknown":1},
                {"id":"n2","day":3,"hour":10,"launch_url":"app://camera"}
            ]"""
        )).await()

        assertEquals(
            listOf(
                RemoteConfigRepository.TimeBasedLocalNotification(
                    "n1", 2, 19, RemoteConfigRepository.TimeBasedLocalNotification.Emotion(kenga = "smile"), "app://main"
                ),
                RemoteConfigRepository.TimeBasedLocalNotification("n2", 3, 10, null, "app://camera")
            ),
            repository.timeBasedLocalNotifications
        )

        // The JSON is cut off after the first field. Reading it gives an empty list instead of
        // throwing.
        firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>("time_based_local_notifications" to """[{"id":"n1","""")).await()
        assertEquals(emptyList<RemoteConfigRepository.TimeBasedLocalNotification>(), repository.timeBasedLocalNotifications)
    }

    @Test
    fun paidPartsAreReadPerStyleAndAStyleNotListedHasNone() {
        firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>(
            "paid_face_parts" to """{"kenga":{"face":{"hair":[1,2]},"clothes":{"top.shirt":[7]}}}"""
        )).await()

        val paidParts = repository.getPaidFaceParts()
        val kenga = paidParts.getPaidFaceParts(FaceStyle.KENGA)
        assertEquals(setOf(1, 2), kenga.face["hair"])
        assertEquals(setOf(7), kenga.clothes["top.shirt"])
        // ANIME has no entry in the JSON, so it gets a StylePaidParts built with no arguments.
        assertEquals(RemoteConfigRepository.PaidFaceParts.StylePaidParts(), paidParts.getPaidFaceParts(FaceStyle.ANIME))
    }

    @Test
    fun abTestGroupsBecomeMiraUserProperties() {
        val properties = mutableMapOf<String, Any?>()
        // Only user properties are kept. They are merged with +=, so a later sendAnalytics
        // overwrites the keys it sends again.
        val amplitude = object : AmplitudeSender {
            override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {}
            override fun sendUserProperties(userProperties: Map<String, Any?>) { properties += userProperties }
        }
        val oneSignal = object : OneSignalSender {
            override fun sendUserProperties(userProperties: Map<String, Any?>) {}
        }
        // The service is built before any defaults are set. It reads the repository only when
        // sendAnalytics runs, so each call reports the defaults active at that moment.
        val abTestService = ABTestServiceImpl(repository, createMira(MiraConfiguration.Builder(amplitude, oneSignal).build()))
        firebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults).await()

        abTestService.sendAnalytics()
        assertEquals(4, properties["grid_stickers_per_row"])
        assertEquals("counter", properties["toolbar_right_icon"])
        // The app starts on the camera: the control group of the grid sorting test.
        assertEquals("control", properties["test_new_grid_sorting"])

        // Setting first_start_location to memoji moves the grid sorting property from control to
        // test.
        firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>("first_start_location" to "memoji")).await()
        abTestService.sendAnalytics()
        assertEquals("test", properties["test_new_grid_sorting"])
    }
}
