/*
 * Holds the current session context globally; resetContext closes its registry and installs a
 * fresh one under the getter's lock.
 */
package com.velralia.core.kodein

object SessionContextManager {

    val context: SessionContext
        @Synchronized
        get() = sessionContext

    private var sessionContext: SessionContext = SessionContext()

    @Synchronized
    fun resetContext() {
        sessionContext.close()
        sessionContext = SessionContext()
    }

}
