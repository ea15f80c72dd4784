/*
 * Owns one Kodein scope registry, made with the object and released through close().
 */
package com.velralia.core.kodein

import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry

class SessionContext {

    private val scopeRegistry: ScopeRegistry = StandardScopeRegistry()

    fun getScopeRegistry(): ScopeRegistry {
        return scopeRegistry
    }

    fun close() {
        scopeRegistry.close()
    }

}
