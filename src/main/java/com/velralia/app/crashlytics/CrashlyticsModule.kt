package com.velralia.app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velralia.core.CrashlyticsService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class CrashlyticsModule {
    companion object {
        val DIModule = DI.Module("Crashlytics") {
            // getInstance() runs when this module is imported; the singleton below is only built
            // on first request.
            bind<FirebaseCrashlytics>() with instance(FirebaseCrashlytics.getInstance())
            bind<CrashlyticsService>() with singleton {
                FirebaseCrashlyticsService(instance())
            }
        }
    }
}
