/*
 * Creates a SelectedEmojisViewModel without arguments, pulling its one constructor dependency from
 * the Kodein binding context.
 */
package com.velralia.app

import com.velralia.app.fragments.main.SelectedEmojisViewModel
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object SelectedEmojisViewModelFactory : (NoArgBindingKodein<out Any>) -> SelectedEmojisViewModel {
    /**
     * The type is inferred from the constructor parameter.
     */
    override fun invoke(kodein: NoArgBindingKodein<out Any>): SelectedEmojisViewModel = SelectedEmojisViewModel(
            kodein.instance()
    )
}
