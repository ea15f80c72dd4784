/*
 * Owns a Kodein scope registry for one context's lifetime; close() closes that registry.
 */
package com.velralia.app.kodein

import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry

class CreateStickerPackContext {
    val scopeRegistry: ScopeRegistry = StandardScopeRegistry()

    fun close() {
        scopeRegistry.close()
    }
}
