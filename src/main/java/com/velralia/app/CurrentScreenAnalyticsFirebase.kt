/*
 * Implements CurrentScreenAnalytics by passing each screen name to Firebase Analytics; null leaves
 * Firebase to use the activity's class name.
 */
package com.velralia.app

import android.app.Activity

import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.core.CurrentScreenAnalytics

class CurrentScreenAnalyticsFirebase(
    private val firebaseAnalytics: FirebaseAnalytics
) : CurrentScreenAnalytics {
    override fun setCurrentScreen(activity: Activity, screenName: String) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
    }
}
