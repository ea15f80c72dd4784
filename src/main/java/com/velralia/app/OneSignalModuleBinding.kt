/*
 * Kodein provider that hands the untagged Context binding, without an ApplicationContext wrapper,
 * to a new OneSignalModule.
 */
package com.velralia.app

import com.velralia.app.onesignal.OneSignalModule

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object OneSignalModuleBinding : (NoArgSimpleBindingKodein<Any>) -> OneSignalModule {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): OneSignalModule = with(kodein) {
        OneSignalModule(
                context = dkodein.Instance(TT(OneSignalContextType()), null)
        )
    }
}
