/*
 * Lets ViewModelProvider build ViewModels by asking the Kodein DI container for an instance bound
 * to the requested class.
 */
package com.velralia.core.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.erased

class DIViewModelFactory(
        val di: DI
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        val instance: T = di.direct.Instance(erased(modelClass))

        return instance
    }
}
