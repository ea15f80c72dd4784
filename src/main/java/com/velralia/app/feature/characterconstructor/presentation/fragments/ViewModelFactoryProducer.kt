/*
 * Picks the ViewModelProvider.Factory for a ViewModel: the owner's default factory when the owner
 * offers one, otherwise the given fragment's default factory.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

private class ViewModelFactoryProducer(
    private val viewModelsFragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the lazy owner only when a factory is requested.
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory ?: viewModelsFragment.defaultViewModelProviderFactory
        } else {
            // Owners that do not implement HasDefaultViewModelProviderFactory fall back to the
            // fragment's factory.
            viewModelsFragment.defaultViewModelProviderFactory
        }
    }
}
