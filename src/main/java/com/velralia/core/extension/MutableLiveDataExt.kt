/*
 * Upcasts MutableLiveData to LiveData, the same object, so callers see no setters.
 */
package com.velralia.core.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

val <T> MutableLiveData<T>.liveData: LiveData<T>
    get() = this
