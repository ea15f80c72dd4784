/*
 * Supplies the shared FirebasePerformance instance to a Kodein binding.
 */
package com.velralia.app

import com.google.firebase.perf.FirebasePerformance
import org.kodein.di.bindings.NoArgSimpleBindingKodein

@Suppress("GrazieInspection", "RemoveExplicitSuperQualifier", "ObjectPropertyName", "ClassName", "RemoveRedundantQualifierName", "LocalVariableName", "PrivatePropertyName", "FunctionName", "PropertyName")
internal object FirebasePerformanceFactory : Function1<NoArgSimpleBindingKodein<*>, FirebasePerformance> {
    override fun invoke(it: NoArgSimpleBindingKodein<*>): FirebasePerformance {
        // No dependencies are resolved: the binding context goes unused, and the no-argument
        // getInstance returns the default app's instance.
        return FirebasePerformance.getInstance()
    }

}
