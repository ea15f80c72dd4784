/*
 * Fetches and activates Firebase Remote Config at startup and times the fetch with a Firebase
 * Performance trace. When the fetch completes, on a first launch it saves the remote default face
 * style and sends A/B test analytics. It then passes the stored face style to Mira.
 */
package com.velralia.core.analytics

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.ProfileStorage
import com.velralia.core.data.mira
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira

class RemoteConfigAnalyticsService(
    private val firebasePerformance: FirebasePerformance,
    private val remoteConfig: RemoteConfigRepository,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val profileStorage: ProfileStorage,
    private val serviceAbTest: ABTestService,
    private val mira: Mira
) {

    fun startup() {
        val trace = firebasePerformance.newTrace("FirebaseRemoteConfig::fetchAndActivate")
        trace.start()
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // The trace stops in the completion listener, so it covers the whole fetch, whether it
            // fails or succeeds.
            trace.stop()

            if (profileStorage.isFirstLaunch) {
                profileStorage.setStartupFaceStyle(remoteConfig.defaultFaceStyle)
                serviceAbTest.sendAnalytics()
            }

            // This runs after the first-launch branch, so Mira reads the style only after any
            // startup style has been saved.
            mira.setFaceStyle(profileStorage.faceStyle.mira)
        }
    }
}
