/*
 * Forwards screen changes to the PostHog module with only the screen name; the activity argument
 * is ignored.
 */
package com.velralia.app.analytics

import android.app.Activity
import com.velralia.app.posthog.PostHogModule
import com.velralia.core.analytics.CurrentScreenAnalyticsSender

class PostHogCurrentScreenAnalyticsSender(private val postHog: PostHogModule) : CurrentScreenAnalyticsSender {
    override fun setCurrentScreen(activity: Activity, screenName: String?) {
        postHog.setCurrentScreen(screenName)
    }
}
