/*
 * Creates an EmojisGridViewModel with no arguments, resolving its single constructor dependency
 * from Kodein.
 */
package com.velralia.app

import com.velralia.app.fragments.main.EmojisGridViewModel
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object EmojisGridViewModelFactory : (NoArgBindingKodein<out Any>) -> EmojisGridViewModel {
    /**
     * The dependency type is inferred from the constructor parameter.
     */
    override fun invoke(kodein: NoArgBindingKodein<out Any>): EmojisGridViewModel = EmojisGridViewModel(
            kodein.instance()
    )
}
