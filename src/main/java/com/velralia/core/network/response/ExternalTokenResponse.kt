/*
 * Carries the required external_token string of a response, parsed by a Moshi-generated adapter.
 */
package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExternalTokenResponse(
    @Json(name = "external_token")
    val externalToken: String
): MirrorResponse()
