/*
 * Wraps the callback-based Google Play BillingClient calls as suspend functions for coroutine
 * callers. Connection setup and the SKU and purchase queries start on the main dispatcher. The
 * callback of each query feeds a callbackFlow, and first() takes its single value and then cancels
 * the flow. A response code other than OK becomes an exception carrying the BillingResult, so a
 * caller gets either data or a throw.
 */
package com.velralia.app.monetization

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.queryPurchaseHistory
import com.velralia.core.data.repository.BillingClientException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

suspend fun BillingClient.startConnection() = withContext(Dispatchers.Main) {
    suspendCancellableCoroutine<Unit> { continuation ->
        startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The guard turns a later callback into a no-op instead of a second resume, such
                // as a disconnect after setup succeeded or a callback after the caller was
                // cancelled.
                if (continuation.isActive) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        continuation.resume(Unit)
                    } else {
                        continuation.resumeWithException(BillingResultException(billingResult))
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                if (continuation.isActive) {
                    // A disconnect before setup completes fails the wait with code -1.
                    continuation.resumeWithException(BillingClientException(-1))
                }
            }
        })
    }
}

private fun BillingClient.querySkuDetailsFlow(params: SkuDetailsParams) = callbackFlow {
    withContext(Dispatchers.Main) {
        querySkuDetailsAsync(
            params
        ) { result, list -> trySendBlocking(SkuDetailsResult(result, list)) }
    }

    // Keeps the flow open until first() in querySkuDetailsAsync has its value and cancels
    // collection.
    awaitClose()
}

suspend fun BillingClient.querySkuDetailsAsync(sku: String, skuType: String): SkuDetails {
    val params =
        SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(skuType).build()

    val result: SkuDetailsResult = querySkuDetailsFlow(params).first()

    if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
        throw BillingClientQuerySkuDetailsException(result.billingResult)
    }

    // Only one SKU was requested. A null list throws from !!, and an empty one makes first() throw
    // NoSuchElementException.
    return result.skuDetailsList!!.first()
}


private suspend fun BillingClient.queryPurchasesAsyncFlow(skuType: String): Flow<List<Purchase>> = callbackFlow {
    val params =
        QueryPurchasesParams.newBuilder().setProductType(skuType).build()

    withContext(Dispatchers.Main) {
        queryPurchasesAsync(
            params
        ) { result, purchases ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                // A failed query cancels the flow's scope with the BillingResult wrapped as the
                // cause, so no list is ever sent.
                cancel(CancellationException("Failed to call queryPurchasesAsync", BillingClientQueryPurchasesException(result)))
                return@queryPurchasesAsync
            }

            trySendBlocking(purchases)
        }
    }

    awaitClose()
}

suspend fun BillingClient.queryPurchasesAsync(skuType: String) : List<Purchase> {
    return queryPurchasesAsyncFlow(skuType).first()
}

suspend fun BillingClient.queryPurchaseHistoryAsync(skuType: String): List<PurchaseHistoryRecord> {
    // Uses the library's suspending history query instead of a callbackFlow.
    val result = queryPurchaseHistory(skuType)

    if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
        throw BillingClientQueryPurchaseHistoryException(result.billingResult)
    }

    // A null record list is returned as an empty list.
    return result.purchaseHistoryRecordList.orEmpty()
}
