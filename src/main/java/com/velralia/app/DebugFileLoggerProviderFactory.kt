/*
 * Creates a DebugFileLoggerProvider for a Kodein binding and hands it the untagged
 * DebugFileRepository resolved from the direct container.
 */
package com.velralia.app

import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.timber.DebugFileLoggerProvider
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

@Suppress("GrazieInspection", "RemoveExplicitSuperQualifier", "ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName", "LocalVariableName", "PrivatePropertyName", "FunctionName", "PropertyName")
internal object DebugFileLoggerProviderFactory : Function1<NoArgSimpleBindingKodein<*>, DebugFileLoggerProvider> {
    override fun invoke(it: NoArgSimpleBindingKodein<*>): DebugFileLoggerProvider {
        // The repository is looked up on every invoke. The cast to DKodeinAware throws
        // ClassCastException if the context does not implement it.
        return DebugFileLoggerProvider((it as DKodeinAware).dkodein.Instance(TT(object : TypeReference<DebugFileRepository>() {}), null))
    }

}
