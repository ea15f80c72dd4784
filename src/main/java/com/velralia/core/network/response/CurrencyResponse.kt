/*
 * Holds the single rate value of a currency JSON response, as a Float.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrencyResponse(
    val rate: Float
)
