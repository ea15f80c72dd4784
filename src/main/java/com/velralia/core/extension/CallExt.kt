/*
 * Turns an OkHttp Call into a suspending call that returns its Response. The request is enqueued
 * through FirebasePerfOkHttpClient. The callback then resumes the waiting coroutine with the
 * Response or rethrows the IOException. If the coroutine is cancelled first, the handler cancels
 * the HTTP call.
 */
package com.velralia.core.extension

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Enqueues the call and suspends until it returns a response or fails.
 * Cancelling the coroutine cancels the call.
 */
suspend fun Call.enqueue() = suspendCancellableCoroutine<Response> { continuation ->
    continuation.invokeOnCancellation {
        // Any throwable from cancel is dropped, so the cancellation handler itself never throws.
        try {
            cancel()
        } catch (_: Throwable) {
        }
    }

    FirebasePerfOkHttpClient.enqueue(this, object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // The isActive check ignores callbacks that arrive after the coroutine was cancelled
            // or already resumed.
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            if (continuation.isActive) {
                continuation.resume(response)
            }
        }
    })
}
