package com.velralia.core

interface PerformanceService {

    /**
     * A new trace that is not started yet.
     */
    fun newTrace(traceName: String): Trace
}
