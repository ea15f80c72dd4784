package com.velralia.core

/**
 * A named performance trace (see [PerformanceService.newTrace]).
 */
interface Trace {

    fun start()

    fun stop()

    fun putAttribute(attribute: String, value: String)
}
