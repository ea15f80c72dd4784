/*
 * Builds a KeyboardTurnOnDialogViewModel for Kodein; it takes no dependencies, so the passed
 * binding context is ignored.
 */
package com.velralia.app

import com.velralia.app.fragments.main.keyboard.KeyboardTurnOnDialogViewModel
import org.kodein.di.bindings.NoArgBindingKodein

internal object KeyboardTurnOnDialogViewModelFactory : (NoArgBindingKodein<out Any>) -> KeyboardTurnOnDialogViewModel {
    override fun invoke(kodein: NoArgBindingKodein<out Any>): KeyboardTurnOnDialogViewModel = KeyboardTurnOnDialogViewModel()
}
