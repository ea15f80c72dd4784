/*
 * Forwards screen-change notifications to Firebase Analytics, passing the activity and screen name
 * with a null screen class override.
 */
package com.velralia.app.analytics

import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.core.analytics.CurrentScreenAnalyticsSender

class FirebaseCurrentScreenAnalyticsSender(
    private val firebaseAnalytics: FirebaseAnalytics
) : CurrentScreenAnalyticsSender {
    override fun setCurrentScreen(activity: Activity, screenName: String?) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
    }
}
