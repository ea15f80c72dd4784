/*
 * Passes each call straight to the producer lambda, so a new owner may come back each time.
 */
package com.velralia.feature.facepicker

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
