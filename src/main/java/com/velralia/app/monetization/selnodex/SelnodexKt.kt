/*
 * Turns the callback-based Selnodex SDK calls into suspend extension functions, so callers can
 * await them in a coroutine and handle failures with try/catch. Each function suspends in
 * suspendCancellableCoroutine until the SDK callback fires, then resumes with the result or throws
 * the error. When the callback gets only a nullable error, the function resumes with Unit if that
 * error is null. When the callback gets a SelnodexResult, the function resumes with its value.
 * Cancelling the waiting coroutine does not stop the SDK call, since no cancellation handler is
 * registered.
 */
package com.velralia.app.monetization.selnodex

import android.app.Activity
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexProfileParameters
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.models.SelnodexSubscriptionUpdateParameters
import com.selnodex.utils.SelnodexResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The SDK callback must fire exactly once, because a second resume on the same continuation throws
 * IllegalStateException.
 */
suspend fun Selnodex.identify(customerUserId: String) = suspendCancellableCoroutine<Unit> { continuation ->
    identify(customerUserId) { error ->
        if (error != null) {
            continuation.resumeWithException(error)
        } else {
            continuation.resume(Unit)
        }
    }
}

suspend fun Selnodex.updateProfile(params: SelnodexProfileParameters) = suspendCancellableCoroutine<Unit> { continuation ->
    updateProfile(params) { error ->
        if (error != null) {
            continuation.resumeWithException(error)
        } else {
            continuation.resume(Unit)
        }
    }
}

/**
 * SelnodexResult.Error is rethrown as its error, so callers get the value or an exception, never the
 * result wrapper.
 */
suspend fun Selnodex.getProfile() = suspendCancellableCoroutine<SelnodexProfile> { continuation ->
    getProfile { result ->
        when (result) {
            is SelnodexResult.Success -> continuation.resume(result.value)
            is SelnodexResult.Error -> continuation.resumeWithException(result.error)
        }
    }
}

suspend fun Selnodex.getPaywall(paywallId: String) = suspendCancellableCoroutine<SelnodexPaywall> { continuation ->
    getPaywall(paywallId) { result ->
        when (result) {
            is SelnodexResult.Success -> continuation.resume(result.value)
            is SelnodexResult.Error -> continuation.resumeWithException(result.error)
        }
    }
}

/**
 * The product list is resumed exactly as the SDK delivers it, with no filtering or sorting here.
 */
suspend fun Selnodex.getPaywallProducts(paywall: SelnodexPaywall) = suspendCancellableCoroutine<List<SelnodexPaywallProduct>> { continuation ->
    getPaywallProducts(paywall) { result ->
        when (result) {
            is SelnodexResult.Success -> continuation.resume(result.value)
            is SelnodexResult.Error -> continuation.resumeWithException(result.error)
        }
    }
}

/**
 * subscriptionUpdateParams defaults to null and is passed to the SDK unchanged.
 */
suspend fun Selnodex.makePurchase(activity: Activity, product: SelnodexPaywallProduct, subscriptionUpdateParams: SelnodexSubscriptionUpdateParameters? = null) = suspendCancellableCoroutine<SelnodexPurchaseResult> { continuation ->
    makePurchase(activity, product, subscriptionUpdateParams) { result ->
        when (result) {
            is SelnodexResult.Success -> continuation.resume(result.value)
            is SelnodexResult.Error -> continuation.resumeWithException(result.error)
        }
    }
}

/**
 * As with identify, success carries no value, so a normal return alone means the logout completed.
 */
suspend fun Selnodex.logout() = suspendCancellableCoroutine<Unit> { continuation ->
    logout { error ->
        if (error != null) {
            continuation.resumeWithException(error)
        } else {
            continuation.resume(Unit)
        }
    }
}
