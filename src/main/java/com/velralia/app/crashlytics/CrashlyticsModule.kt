/*
 * Builds a Kodein module named Crashlytics that binds the FirebaseCrashlytics instance obtained
 * when the bindings are set up, plus a CrashlyticsService singleton wrapping it that is created on
 * first request.
 */
package com.velralia.app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velralia.core.CrashlyticsService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CrashlyticsModule {
    companion object {
        val DIModule = Kodein.Module("Crashlytics") {
            bind<FirebaseCrashlytics>() with instance(FirebaseCrashlytics.getInstance())
            bind<CrashlyticsService>() with singleton {
                FirebaseCrashlyticsService(instance())
            }
        }
    }
}
