/*
 * Adds Flow extensions that collect inside a lifecycle's coroutine scope through
 * launchWhenResumed. Collection runs only while the lifecycle is resumed and suspends when it
 * drops below that state. The LifecycleOwner overloads just pass the owner's lifecycle on.
 */
package com.velralia.core.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest

fun <T : Any?> Flow<T>.collectWhenResumed(
    lifecycleOwner: LifecycleOwner,
    block: suspend (T) -> Unit
) {
    collectWhenResumed(lifecycleOwner.lifecycle, block)
}

fun <T : Any?> Flow<T>.collectWhenResumed(lifecycle: Lifecycle, action: suspend (T) -> Unit) {
    lifecycle.coroutineScope.launchWhenResumed {
        collect(action)
    }
}

fun <T : Any?> Flow<T>.collectLatestWhenResumed(
    lifecycleOwner: LifecycleOwner,
    block: suspend (T) -> Unit
) {
    collectLatestWhenResumed(lifecycleOwner.lifecycle, block)
}

fun <T : Any?> Flow<T>.collectLatestWhenResumed(
    lifecycle: Lifecycle,
    action: suspend (T) -> Unit
) {
    // collectLatest cancels the action still running for an older value when a newer one arrives.
    // The job ends when the lifecycle is destroyed.
    lifecycle.coroutineScope.launchWhenResumed {
        collectLatest(action)
    }
}
