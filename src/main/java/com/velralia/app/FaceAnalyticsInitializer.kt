package com.velralia.app

import android.content.Context

import com.velralia.app.analytics.FaceAnalyticsService

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class FaceAnalyticsInitializer : InitializerWithoutDependencies() {

    override fun create(context: Context) {
        val di: DI by context.closestDI()
        // Resolved lazily through the delegate; the lookup happens when start() runs.
        val serviceFaceAnalytics: FaceAnalyticsService by di.instance()
        serviceFaceAnalytics.start()
    }
}
