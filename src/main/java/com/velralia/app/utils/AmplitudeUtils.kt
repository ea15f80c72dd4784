/*
 * Starts the shared Amplitude analytics client with an API key read from string resources, and
 * turns on foreground session tracking.
 */
package com.velralia.app.utils

import android.app.Application
import com.amplitude.api.Amplitude
import com.velralia.app.R
import kotlin.jvm.JvmStatic

object AmplitudeUtils {
    @JvmStatic
    fun initialize(application: Application) {
        Amplitude.getInstance()
            .initialize(application, application.resources.getString(R.string.amplitude_api_key))
            .enableForegroundTracking(application)
    }
}
