/*
 * Reads a channel on the main scope and hands each item to a callback only while a lifecycle is
 * resumed. Items that arrive before the first resume or after a pause are buffered and flushed in
 * arrival order on the next resume. Destroying the lifecycle cancels the reading job. The owner
 * overload only forwards to the lifecycle overload.
 */
package com.velralia.core.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * One scope is shared by every call and is created on first use.
 */
private val mainScope by lazy { MainScope() }

fun <T> ReceiveChannel<T>.forEach(
    lifecycleOwner: LifecycleOwner,
    block: (T) -> Unit
) = forEach(lifecycleOwner.lifecycle, block)

fun <T> ReceiveChannel<T>.forEach(
    lifecycle: Lifecycle,
    action: (value: T) -> Unit
) {
    var inResume = false
    // Items received while the lifecycle is not resumed are delivered on the next resume
    val buffer = mutableListOf<T>()
    val readJob = mainScope.launch {
        for (item in this@forEach) {
            if (inResume) {
                action(item)
            } else {
                buffer += item
            }
        }
    }

    lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            inResume = true
            for (v in buffer) {
                action(v)
            }
            buffer.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            inResume = false
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Cancelling ends the loop over the channel, and any items still in the buffer are
            // never delivered.
            readJob.cancel()
        }
    })
}
