package com.velralia.app.performance

import com.google.firebase.perf.FirebasePerformance
import com.velralia.core.PerformanceService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class PerformanceModule {

    companion object {

        val DIModule = DI.Module("Performance") {

            // The instance is obtained when the module body runs, so when the container is built,
            // not on first injection.
            bind<FirebasePerformance>() with instance(FirebasePerformance.getInstance())

            // One shared service for the app, built lazily on first request.
            bind<PerformanceService>() with singleton {
                FirebasePerformanceService(instance())
            }
        }
    }
}
