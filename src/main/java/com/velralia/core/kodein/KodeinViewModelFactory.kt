/*
 * Lets ViewModelProvider build ViewModels by asking the Kodein container for an instance bound to
 * the requested class, so every ViewModel needs a binding.
 */
package com.velralia.core.kodein

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.direct

/**
 * [Kodein] [ViewModelProvider.Factory] implementation
 */
class KodeinViewModelFactory(
    val kodein: Kodein
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return kodein.direct.Instance(TT(modelClass))
    }

}
