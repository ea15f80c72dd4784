/*
 * Supplies the current session context, reading SessionContextManager.context afresh on each call.
 */
package com.velralia.app

import com.velralia.core.kodein.SessionContext
import com.velralia.core.kodein.SessionContextManager

internal object SessionContextProvider : () -> SessionContext {

    override fun invoke() = SessionContextManager.context
}
