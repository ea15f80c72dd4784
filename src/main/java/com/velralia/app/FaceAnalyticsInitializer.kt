/*
 * Resolves FaceAnalyticsService from the nearest Kodein container of the given Context and starts
 * it when create is called; nothing is returned or kept.
 */
package com.velralia.app

import android.content.Context

import com.velralia.app.analytics.FaceAnalyticsService

import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class FaceAnalyticsInitializer : InitializerWithoutDependencies() {

    override fun create(context: Context) {
        val kodein: Kodein by closestKodein(context)
        val serviceFaceAnalytics: FaceAnalyticsService by kodein.instance()
        serviceFaceAnalytics.start()
    }
}
