/*
 * Kodein provider that builds a DebugFileRepository from the untagged Context binding, which is
 * wrapped in ApplicationContext before it is passed as the context argument.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.DebugFileRepository

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DebugFileRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> DebugFileRepository {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): DebugFileRepository = with(kodein) {
        DebugFileRepository(
                context = ApplicationContext(dkodein.Instance(TT(DebugFileContextType()), null))
        )
    }
}
