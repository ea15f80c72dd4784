@file:JvmName("LiveDataExtKt")

package com.velralia.core.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * removeObservers(lifecycleOwner) will not detach this, but lifecycle destruction will.
 */
fun <T> LiveData<T>.observe(
    lifecycleOwner: LifecycleOwner,
    observer: (T) -> Unit
) {
    // Registers through a delegate owner that shares lifecycleOwner's lifecycle
    observe(LifecycleOwner { lifecycleOwner.lifecycle }, Observer { observer(it) })
}
