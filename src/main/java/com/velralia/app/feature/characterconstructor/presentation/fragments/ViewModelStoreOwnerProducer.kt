/*
 * Forwards to ownerProducer on each call, so the owner is looked up again every time and not
 * cached here.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
