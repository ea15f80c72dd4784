/*
 * Adapts Firebase Performance Monitoring to the core PerformanceService interface by wrapping each
 * new Firebase trace in a FirebasePerformanceTrace.
 */
package com.velralia.app.performance

import com.google.firebase.perf.FirebasePerformance
import com.velralia.core.PerformanceService
import com.velralia.core.Trace

class FirebasePerformanceService(private val firebasePerformance: FirebasePerformance) :
    PerformanceService {

    override fun newTrace(traceName: String): Trace =
        FirebasePerformanceTrace(firebasePerformance.newTrace(traceName))
}
