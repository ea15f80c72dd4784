/*
 * Builds an ErrorDialogViewModel around the ErrorDialogManager that the receiver's Kodein
 * container resolves; the cast throws ClassCastException if receiver is not DKodeinAware.
 */
package com.velralia.app

import com.velralia.core.ErrorDialogManager
import com.velralia.app.fragments.main.ErrorDialogViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object ErrorDialogViewModelFactory : (NoArgBindingKodein<*>) -> ErrorDialogViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): ErrorDialogViewModel {
        val errorDialogManager: ErrorDialogManager = with((receiver as DKodeinAware).dkodein) { instance() }
        return ErrorDialogViewModel(errorDialogManager)
    }
}
