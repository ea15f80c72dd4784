/*
 * Pairs a billing Purchase with its receipt validation response, both non-null, from makePurchase.
 */
package com.velralia.app.selnodex

import com.selnodex.api.responses.ValidateReceiptResponse
import com.android.billingclient.api.Purchase

data class SelnodexMakePurchaseResult(
    val purchase: Purchase,
    val validateReceiptResponse: ValidateReceiptResponse
)
