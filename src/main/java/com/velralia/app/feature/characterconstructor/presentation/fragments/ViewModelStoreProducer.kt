/*
 * Returns the ViewModelStore of the lazily resolved owner, so the owner is resolved on the first
 * call and reused on later calls.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
