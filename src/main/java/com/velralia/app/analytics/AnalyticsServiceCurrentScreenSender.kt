package com.velralia.app.analytics

import android.app.Activity

import com.velralia.core.AnalyticsService
import com.velralia.core.analytics.CurrentScreenAnalyticsSender

class AnalyticsServiceCurrentScreenSender(
    private val serviceAnalytics: AnalyticsService
) : CurrentScreenAnalyticsSender {
    override fun setCurrentScreen(activity: Activity, screenName: String?) {
        // The activity's class name, relative to the app package, is sent as the screen class;
        // leaving a screen (null) logs no screen view.
        screenName ?: return
        serviceAnalytics.logScreenView(activity.localClassName, screenName)
    }
}
