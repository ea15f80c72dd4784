/*
 * Reads the ViewModelStore from the owner held in a Lazy, which resolves that owner on first
 * access and reuses it afterwards.
 */
package com.velralia.feature.facepicker

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
