/*
 * Creates a StickersTabViewModel with no caller arguments, filling all ten constructor parameters
 * from the Kodein binding context.
 */
package com.velralia.app

import com.velralia.app.fragments.main.StickersTabViewModel
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object StickersTabViewModelFactory : (NoArgBindingKodein<out Any>) -> StickersTabViewModel {
    /**
     * Each instance() resolves the type its parameter position expects, so all ten types must be
     * bound in Kodein.
     */
    override fun invoke(kodein: NoArgBindingKodein<out Any>): StickersTabViewModel = StickersTabViewModel(
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance(),
            kodein.instance()
    )
}
