/*
 * Contract for reporting the named screen an activity is currently showing.
 */
package com.velralia.core

import android.app.Activity

interface CurrentScreenAnalytics {
    fun setCurrentScreen(activity: Activity, screenName: String)
}
