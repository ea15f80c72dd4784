/*
 * Supplies an AmplitudeModule from the Kodein container; instance() takes its type from the
 * declared return type of invoke.
 */
package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object AmplitudeModuleBinding : (NoArgSimpleBindingKodein<Any>) -> AmplitudeModule {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): AmplitudeModule = with(p1) {
        instance()
    }
}
