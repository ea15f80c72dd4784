package com.velralia.core

import android.os.SystemClock
import timber.log.Timber

/**
 * A trace from [FirebasePerformanceWrapper]: it measures the time from [start] to [stop] and logs
 * it with its attributes.
 */
class FirebasePerformanceTraceWrapper {

    private val attributes = mutableMapOf<String, String>()
    private var startTime = 0L

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun stop() {
        Timber.d("Trace took %d ms %s", SystemClock.elapsedRealtime() - startTime, attributes)
    }

    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }
}
