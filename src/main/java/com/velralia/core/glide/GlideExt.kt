/*
 * Turns a blocking Glide FutureTarget into a suspending call: the wait runs on the IO dispatcher,
 * and cancelling the caller cancels the Glide request too.
 */
package com.velralia.core.glide

import com.bumptech.glide.request.FutureTarget
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun <R> FutureTarget<R>.await(): R =
    withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                // Passing true allows Glide to interrupt a load that is already running.
                this@await.cancel(true)
            }

            try {
                if (continuation.isActive) {
                    // get() blocks this IO thread until the load finishes or throws.
                    continuation.resume(this@await.get())
                }
            } catch (e: Throwable) {
                if (continuation.isActive) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }
