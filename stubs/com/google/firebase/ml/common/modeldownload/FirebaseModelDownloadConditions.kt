// Stand-in for Firebase ML's model download conditions (not served by Maven Central); see
// FirebaseModelManager. The conditions are kept, nothing is downloaded.
package com.google.firebase.ml.common.modeldownload

class FirebaseModelDownloadConditions private constructor(
    val isWifiRequired: Boolean,
    val isChargingRequired: Boolean,
    val isDeviceIdleRequired: Boolean
) {

    class Builder {
        private var isWifiRequired = false
        private var isChargingRequired = false
        private var isDeviceIdleRequired = false

        fun requireWifi(): Builder = apply { isWifiRequired = true }

        fun requireCharging(): Builder = apply { isChargingRequired = true }

        fun requireDeviceIdle(): Builder = apply { isDeviceIdleRequired = true }

        fun build(): FirebaseModelDownloadConditions =
            FirebaseModelDownloadConditions(isWifiRequired, isChargingRequired, isDeviceIdleRequired)
    }
}
