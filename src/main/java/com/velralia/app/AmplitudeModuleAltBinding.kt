/*
 * Supplies an AmplitudeModule by looking up an existing AmplitudeModule binding in the Kodein
 * container, with the type named explicitly.
 */
package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object AmplitudeModuleAltBinding : (NoArgSimpleBindingKodein<Any>) -> AmplitudeModule {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): AmplitudeModule = with(p1) {
        instance<AmplitudeModule>()
    }
}
