package com.velralia.core.data.repository

/**
 * The response code only appears in the message.
 */
data class BillingClientException(val responseCode: Int) : Exception("BillingClient call failed with response code: $responseCode.")
