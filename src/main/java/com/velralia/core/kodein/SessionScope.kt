/*
 * Kodein scope that keeps instances in a session context's registry until that context closes.
 */
package com.velralia.core.kodein

import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry

object SessionScope : Scope<SessionContext> {

    override fun getRegistry(context: SessionContext): ScopeRegistry {
        return context.getScopeRegistry()
    }

}
