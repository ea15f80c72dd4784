/*
 * Checks which senders each Mira call reaches by giving MiraConfiguration recorders that turn
 * every call into a string. Each recorder is a Recorder that also implements one sender interface.
 * The recorders go to the builder, and each test compares their lists against the expected strings
 * in call order. The expected lists show Firebase getting shortened names while the other senders
 * get the full ones.
 */
package com.velralia.mira

import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.FirebaseSender
import com.velralia.mira.senders.OneSignalSender
import com.velralia.mira.senders.PostHogSender
import com.velralia.mira.senders.YandexMetricaSender
import org.junit.Assert.assertEquals
import org.junit.Test

class MiraTest {

    /** Records what one sender received, as "event:name{props}" and "props:{props}" lines. */
    private open class Recorder {
        /**
         * Calls are appended in arrival order, so each assertion checks the order of sends as well
         * as their content.
         */
        val received = mutableListOf<String>()
        /**
         * The map is printed with its toString, so the expected strings list properties in the
         * map's own iteration order.
         */
        fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) { received += "event:$eventType$eventProperties" }
        fun sendUserProperties(userProperties: Map<String, Any?>) { received += "props:$userProperties" }
    }

    /**
     * These classes have no bodies; the calls a Mira makes on them land in Recorder's two methods.
     */
    private class Amplitude : Recorder(), AmplitudeSender
    private class Firebase : Recorder(), FirebaseSender
    private class Yandex : Recorder(), YandexMetricaSender
    private class PostHog : Recorder(), PostHogSender
    private class OneSignal : Recorder(), OneSignalSender

    /**
     * JUnit creates a new test class instance for each test method, so every test starts with
     * empty recorders.
     */
    private val amplitude = Amplitude()
    private val firebase = Firebase()
    private val yandex = Yandex()
    private val postHog = PostHog()
    private val oneSignal = OneSignal()

    /**
     * Amplitude and OneSignal go into the Builder's constructor, while the other three are
     * optional setters.
     */
    private val mira = createMira(
        MiraConfiguration.Builder(amplitude, oneSignal)
            .setFirebaseSender(firebase)
            .setYandexMetricaSender(yandex)
            .setPostHogSender(postHog)
            .build()
    )

    @Test
    fun eventsReachTheirSendersAndFirebaseGetsTheShortName() {
        mira.logEventOfferMonetizationOnboardingScreenOpened(MiraOfferMonetizationOnboardingSource.SELNODEX)
        mira.logEventFaceUpdated("f1", MiraFaceUpdateType.COLOR, "skin", "#fff")

        val long = "event:offer_monetization_onboarding_screen_opened{from=selnodex}"
        val faceUpdated = "event:face_updated{face_id=f1, type=color, name=skin, value=#fff}"
        assertEquals(listOf(long), amplitude.received)
        assertEquals(listOf(long), postHog.received)
        // Only Yandex gets both events; Amplitude and PostHog get just the onboarding one.
        assertEquals(listOf(long, faceUpdated), yandex.received)
        // Firebase caps event names at 40 characters: the substitute is sent instead.
        assertEquals(listOf("event:offer_monetization_onboarding_opened{from=selnodex}", faceUpdated), firebase.received)
        assertEquals(emptyList<String>(), oneSignal.received)
    }

    @Test
    fun userPropertiesFollowTheirListsAndFirebaseGetsTheShortName() {
        mira.setMonetizationOnboardingSkipButtonPosition(MiraMonetizationOnboardingSkipButtonPosition.UNDER_PAY_BUTTON)
        mira.setStickersSentTotal(3L)
        mira.setAmplitudeDeviceId("device")

        val position = "props:{monetization_onboarding_skip_button_position=under_pay_button}"
        val total = "props:{stickers_sent_total=3}"
        val deviceId = "props:{amplitude_device_id=device}"
        assertEquals(listOf(position, total), amplitude.received)
        assertEquals(listOf(position, total), postHog.received)
        assertEquals(listOf(position, total, deviceId), yandex.received)
        // Only the skip-button property is renamed for Firebase. The device id skips Amplitude and
        // PostHog.
        assertEquals(listOf("props:{mntztn_skip_position=under_pay_button}", total, deviceId), firebase.received)
        assertEquals(listOf(total, deviceId), oneSignal.received)
    }

    @Test
    fun sendersLeftOffTheBuilderReceiveNothing() {
        // Uses the same recorder fields, so Firebase, Yandex and PostHog are simply never handed
        // to this Mira.
        val onlyRequired = createMira(MiraConfiguration.Builder(amplitude, oneSignal).build())

        onlyRequired.logEventFaceUpdated("f1", MiraFaceUpdateType.PART, "hair", "2")
        onlyRequired.setStickersSentTotal(1L)

        // face_updated goes to Firebase and AppMetrica only, neither configured here.
        assertEquals(listOf("props:{stickers_sent_total=1}"), amplitude.received)
        assertEquals(listOf("props:{stickers_sent_total=1}"), oneSignal.received)
    }
}
