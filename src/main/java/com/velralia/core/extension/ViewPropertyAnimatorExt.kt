package com.velralia.core.extension

import android.view.ViewPropertyAnimator
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the animation's end action runs.
 *
 * Cancelling the coroutine cancels the animation.
 */
suspend fun ViewPropertyAnimator.await() = suspendCancellableCoroutine<Unit> { continuation ->
    continuation.invokeOnCancellation {
        cancel()
    }

    // An end action runs only on normal completion, so cancel never resumes here.
    withEndAction {
        // Guards against resuming after the coroutine was cancelled.
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
