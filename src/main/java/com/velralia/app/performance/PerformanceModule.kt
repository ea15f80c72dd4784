/*
 * Registers performance bindings in a Kodein module, so consumers get one shared
 * FirebasePerformanceService behind the PerformanceService interface.
 */
package com.velralia.app.performance

import com.google.firebase.perf.FirebasePerformance
import com.velralia.core.PerformanceService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PerformanceModule {

    companion object {

        val DIModule = Kodein.Module("Performance") {

            // The Firebase instance is fetched when this module block runs, not on first
            // injection.
            bind<FirebasePerformance>() with instance(FirebasePerformance.getInstance())

            bind<PerformanceService>() with singleton {
                FirebasePerformanceService(instance())
            }
        }
    }
}
