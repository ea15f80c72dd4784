/*
 * A zero-argument function object that, on each call, invokes the given owner producer and returns
 * that owner's ViewModelStore, so the owner is only looked up when the store is needed.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class MainNavigationFragmentStoreProducer(val ownerProducer: Function0<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke() = ownerProducer.invoke().getViewModelStore()
}
