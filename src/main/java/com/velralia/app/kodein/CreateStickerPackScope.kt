/*
 * Kodein scope that gives each CreateStickerPackContext its own registry, so scoped bindings live
 * as long as that context.
 */
package com.velralia.app.kodein

import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry

object CreateStickerPackScope : Scope<CreateStickerPackContext> {
    override fun getRegistry(context: CreateStickerPackContext): ScopeRegistry {
        return context.scopeRegistry
    }
}
