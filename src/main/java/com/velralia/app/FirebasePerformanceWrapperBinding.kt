/*
 * Builds a new FirebasePerformanceWrapper each time Kodein invokes this no-argument binding
 * function; it resolves no other dependencies from the container.
 */
package com.velralia.app

import com.velralia.core.FirebasePerformanceWrapper
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object FirebasePerformanceWrapperBinding: (NoArgSimpleBindingKodein<*>) -> FirebasePerformanceWrapper {

    override operator fun invoke(binding: NoArgSimpleBindingKodein<*>): FirebasePerformanceWrapper {
        return FirebasePerformanceWrapper()
    }
}
