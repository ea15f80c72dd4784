/*
 * Turns four callback-based BillingClient calls into suspend functions that resume with the
 * callback's result. Except for acknowledgePurchase, a response code other than OK is logged
 * through Timber and thrown to the caller as a BillingClientException carrying that code. Callers
 * connect with startConnection before running the queries, as refreshPricesCoroutine does.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Suspends until the first setup or disconnect callback arrives. It uses suspendCoroutine, so it
 * cannot be cancelled. A failure code or SERVICE_DISCONNECTED reaches the caller as a thrown
 * BillingClientException.
 */
internal suspend fun BillingClient.startConnection() =
    suspendCoroutine<Unit> {
        // The listener may be called more than once; only the first call resumes.
        var nullableContinuation: Continuation<Unit>? = it

        startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    nullableContinuation?.resume(Unit)
                    nullableContinuation = null
                } else {
                    Timber.e(BillingClientException(billingResult.responseCode))
                    nullableContinuation?.resumeWithException(BillingClientException(billingResult.responseCode))
                    nullableContinuation = null
                }
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect after setup has already succeeded finds the continuation null, so
                // it is only logged and does not reach the caller.
                Timber.e(BillingClientException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED))
                nullableContinuation?.resumeWithException(BillingClientException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED))
                nullableContinuation = null
            }
        })
    }

internal suspend fun BillingClient.querySkuDetailsAsync(params: SkuDetailsParams) =
    suspendCancellableCoroutine<List<SkuDetails>?> { continuation ->
        querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The isActive check skips resuming when the waiting coroutine was cancelled
                // before the callback arrived. The list itself may be null even when the code is
                // OK.
                if (continuation.isActive) continuation.resume(skuDetailsList)
            } else {
                Timber.e(BillingClientException(billingResult.responseCode))
                if (continuation.isActive) continuation.resumeWithException(BillingClientException(billingResult.responseCode))
            }
        }
    }

/**
 * Returns the BillingResult as it is, without checking its code or throwing, so the caller must
 * inspect responseCode itself.
 */
internal suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) =
    suspendCancellableCoroutine<BillingResult> { continuation ->
        acknowledgePurchase(params) { result ->
            if (continuation.isActive) continuation.resume(result)
        }
    }

/**
 * Works like querySkuDetailsAsync: a possibly null list on OK, otherwise a thrown
 * BillingClientException; skuType selects which purchases are queried.
 */
internal suspend fun BillingClient.queryPurchaseHistoryAsync(skuType: String) =
    suspendCancellableCoroutine<List<PurchaseHistoryRecord>?> { continuation ->
        queryPurchaseHistoryAsync(skuType) { billingResult, purchaseHistoryRecordList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (continuation.isActive) continuation.resume(purchaseHistoryRecordList)
            } else {
                Timber.e(BillingClientException(billingResult.responseCode))
                if (continuation.isActive) continuation.resumeWithException(BillingClientException(billingResult.responseCode))
            }
        }
    }
