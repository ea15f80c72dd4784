/*
 * Supplies Kodein with a creator function that builds an EmotionsRepository needing no injected
 * dependencies.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmotionsRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Binding creator for [EmotionsRepository].
 */
internal object EmotionsRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> EmotionsRepository {
    /**
     * Each invocation constructs a fresh repository.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): EmotionsRepository = EmotionsRepository()
}
