/*
 * Adds viewModel delegates to KodeinAware activities and fragments so that view models come from
 * the Kodein container. On first access the lazy checks the ViewModelStore and calls the factory
 * only when no VM is stored there yet.
 */
package org.kodein.di.android.x.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Uses the activity's own store; tag picks a tagged binding.
 */
public inline fun <reified A, reified VM : ViewModel> A.viewModel(
    tag: Any? = null
): Lazy<VM> where A : AppCompatActivity, A : KodeinAware = ViewModelLazy(
    viewModelClass = VM::class,
    storeProducer = { viewModelStore },
    factoryProducer = {
        // Resolves the view model from the activity's DI container
        object : ViewModelProvider.Factory {
            /**
             * The unchecked cast holds because the factory ignores modelClass and the provider
             * only requests VM::class.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                this@viewModel.direct.instance<VM>(tag) as T
        }
    }
)

/**
 * ownerProducer defaults to the fragment; passing the activity shares one instance across its
 * fragments.
 */
public inline fun <reified F, reified VM : ViewModel> F.viewModel(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this },
    tag: Any? = null
): Lazy<VM> where F : Fragment, F : KodeinAware = createViewModelLazy(
    viewModelClass = VM::class,
    storeProducer = { ownerProducer().viewModelStore },
    factoryProducer = {
        // Resolves the view model from the fragment's DI container
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                this@viewModel.direct.instance<VM>(tag) as T
        }
    }
)
