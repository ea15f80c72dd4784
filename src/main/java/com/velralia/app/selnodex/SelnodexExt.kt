/*
 * Turns the callback-based Selnodex companion calls into coroutine types. Two of them become cold
 * flows built with channelFlow, and makePurchase becomes a suspending function. Each flow sends
 * every callback result into its channel. It closes normally once the reported state is "synced",
 * and cancels with a wrapped Selnodex exception when an error arrives. awaitClose keeps each
 * producer alive until the callback closes or cancels it.
 */
package com.velralia.app.selnodex

import android.app.Activity
import com.selnodex.Selnodex
import com.selnodex.api.entity.containers.Product
import com.selnodex.api.entity.purchaserInfo.model.PurchaserInfoModel
import com.velralia.core.exception.selnodex.SelnodexGetPurchaseContainersException
import com.velralia.core.exception.selnodex.SelnodexGetPurchaserInfoException
import com.velralia.core.exception.selnodex.SelnodexMakePurchaseException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

fun Selnodex.Companion.getPurchaseContainers(activity: Activity): Flow<SelnodexGetPurchaseContainersResult> =
    channelFlow<SelnodexGetPurchaseContainersResult> {
        // The callback can fire several times, and each call before "synced" emits an intermediate
        // result.
        getPurchaseContainers(activity) { containers, products, state, error ->
            if (isClosedForSend) {
                return@getPurchaseContainers
            }

            if (error != null) {
                // The error becomes the cancellation message, with an
                // SelnodexGetPurchaseContainersException as the cause.
                cancel(CancellationException(error, SelnodexGetPurchaseContainersException(error)))
                return@getPurchaseContainers
            }

            // sendBlocking blocks the callback's thread until the channel accepts the element.
            sendBlocking(SelnodexGetPurchaseContainersResult(containers, products, state))

            // Any other state keeps the flow open for later callbacks.
            if (state == "synced") {
                close()
            }
        }

        // Without this suspension the block would return at once, and the channel would close
        // before any callback fired.
        awaitClose()
    }

fun Selnodex.Companion.getPurchaserInfo(): Flow<PurchaserInfoModel> =
    channelFlow<PurchaserInfoModel> {
        getPurchaserInfo { model, state, error ->
            if (isClosedForSend) {
                return@getPurchaserInfo
            }

            // A null model with no error also cancels, passing a null message and cause text.
            if (error != null || model == null) {
                cancel(CancellationException(error, SelnodexGetPurchaserInfoException(error)))
                return@getPurchaserInfo
            }

            sendBlocking(model)

            if (state == "synced") {
                close()
            }
        }

        awaitClose()
    }

suspend fun Selnodex.Companion.makePurchase(
    activity: Activity,
    product: Product,
    variationId: String? = null
): SelnodexMakePurchaseResult =
    suspendCancellableCoroutine { cont ->
        makePurchase(activity, product, variationId) { purchase, validateReceiptResponse, error ->
            if (!cont.isActive) return@makePurchase

            if (error != null || purchase == null || validateReceiptResponse == null) {
                cont.resumeWithException(SelnodexMakePurchaseException(error))
            } else {
                cont.resume(SelnodexMakePurchaseResult(purchase, validateReceiptResponse))
            }
        }
    }
