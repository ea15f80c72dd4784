package com.velralia.feature.facepicker

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * ownerDelegate is resolved on every call, even when the result ends up being the Fragment's
     * own default factory.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Use the default factory of the resolved owner when available.
        // Otherwise, fall back to the current Fragment's default factory.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
