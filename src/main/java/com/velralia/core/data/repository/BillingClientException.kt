package com.velralia.core.data.repository

/**
 * Private to this file; the response code only appears in the message.
 */
private data class BillingClientException(val responseCode: Int) : Exception("BillingClient call failed with response code: $responseCode.")
