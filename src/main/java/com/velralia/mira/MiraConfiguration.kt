package com.velralia.mira

import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.FirebaseSender
import com.velralia.mira.senders.OneSignalSender
import com.velralia.mira.senders.PostHogSender
import com.velralia.mira.senders.YandexMetricaSender

/**
 * The senders Mira fans out to. Amplitude and OneSignal are always present; the others stay null
 * unless set on the Builder, and Mira leaves a null sender out of its lists.
 */
class MiraConfiguration private constructor(
    val senderAmplitude: AmplitudeSender,
    val senderOneSignal: OneSignalSender,
    val senderFirebase: FirebaseSender?,
    val senderYandexMetrica: YandexMetricaSender?,
    val postHogSender: PostHogSender?,
) {

    class Builder(
        private val amplitudeSender: AmplitudeSender,
        private val oneSignalSender: OneSignalSender,
    ) {
        private var firebaseSender: FirebaseSender? = null
        private var yandexMetricaSender: YandexMetricaSender? = null
        private var postHogSender: PostHogSender? = null

        fun setFirebaseSender(firebaseSender: FirebaseSender) = apply { this.firebaseSender = firebaseSender }

        fun setYandexMetricaSender(yandexMetricaSender: YandexMetricaSender) = apply { this.yandexMetricaSender = yandexMetricaSender }

        fun setPostHogSender(postHogSender: PostHogSender) = apply { this.postHogSender = postHogSender }

        fun build() = MiraConfiguration(
            senderAmplitude = amplitudeSender,
            senderOneSignal = oneSignalSender,
            senderFirebase = firebaseSender,
            senderYandexMetrica = yandexMetricaSender,
            postHogSender = postHogSender,
        )
    }
}
