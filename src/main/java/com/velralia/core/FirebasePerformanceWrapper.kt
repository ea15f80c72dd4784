/*
 * newTrace returns a new FirebasePerformanceTraceWrapper on each call.
 */
package com.velralia.core

class FirebasePerformanceWrapper {

    fun newTrace(name: String): FirebasePerformanceTraceWrapper {
        return FirebasePerformanceTraceWrapper()
    }
}
