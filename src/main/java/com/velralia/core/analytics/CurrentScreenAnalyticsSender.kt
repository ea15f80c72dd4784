package com.velralia.core.analytics

import android.app.Activity

/**
 * One analytics SDK's screen tracking; a null name clears the current screen.
 */
interface CurrentScreenAnalyticsSender {
    fun setCurrentScreen(activity: Activity, screenName: String?)
}
