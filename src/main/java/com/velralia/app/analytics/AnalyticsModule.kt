/*
 * Registers the Firebase Analytics client and an AnalyticsService built on it as singletons, so
 * every consumer shares one instance.
 */
package com.velralia.app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.core.AnalyticsService

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AnalyticsModule {
    companion object {
        val DIModule = Kodein.Module("FirebaseAnalytics") {
            bind<FirebaseAnalytics>() with singleton {
                // instance() here resolves the Context that getInstance needs from elsewhere in
                // the container.
                FirebaseAnalytics.getInstance(instance())
            }
            bind<AnalyticsService>() with singleton { FirebaseAnalyticsService(instance()) }
        }
    }
}
