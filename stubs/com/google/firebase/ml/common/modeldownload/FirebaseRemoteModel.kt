// Stand-in for Firebase ML's remote (downloaded) model description (not served by Maven Central);
// see FirebaseModelManager. Nothing is downloaded.
package com.google.firebase.ml.common.modeldownload

/**
 * Builder gathers a model name, an update flag that stays off unless enabled, and optional
 * download conditions, which build() passes unchanged.
 */
class FirebaseRemoteModel private constructor(
    val modelName: String,
    val isModelUpdatesEnabled: Boolean,
    val initialDownloadConditions: FirebaseModelDownloadConditions?,
    val updatesDownloadConditions: FirebaseModelDownloadConditions?
) {

    class Builder(private val modelName: String) {
        private var isModelUpdatesEnabled = false
        private var initialDownloadConditions: FirebaseModelDownloadConditions? = null
        private var updatesDownloadConditions: FirebaseModelDownloadConditions? = null

        fun enableModelUpdates(enable: Boolean): Builder = apply { isModelUpdatesEnabled = enable }

        fun setInitialDownloadConditions(conditions: FirebaseModelDownloadConditions): Builder =
            apply { initialDownloadConditions = conditions }

        fun setUpdatesDownloadConditions(conditions: FirebaseModelDownloadConditions): Builder =
            apply { updatesDownloadConditions = conditions }

        fun build(): FirebaseRemoteModel =
            FirebaseRemoteModel(modelName, isModelUpdatesEnabled, initialDownloadConditions, updatesDownloadConditions)
    }
}
