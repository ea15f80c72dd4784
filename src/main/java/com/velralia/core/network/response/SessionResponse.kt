package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response carrying a session and its [sessionId].
 */
@JsonClass(generateAdapter = true)
data class SessionResponse(
    @Json(name = "session")
    val session: String,
    @Json(name = "session_id")
    val sessionId: String
) : MirrorResponse()
