/*
 * Kodein provider that resolves the untagged Context binding and passes it straight into a new
 * DecideWheelModule, without an ApplicationContext wrapper.
 */
package com.velralia.app

import com.velralia.app.decidewheel.DecideWheelModule

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DecideWheelModuleBinding : (NoArgSimpleBindingKodein<Any>) -> DecideWheelModule {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): DecideWheelModule = with(kodein) {
        DecideWheelModule(
                context = dkodein.Instance(TT(DecideWheelContextType()), null)
        )
    }
}
