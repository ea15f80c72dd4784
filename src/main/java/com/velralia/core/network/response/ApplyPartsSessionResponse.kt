/*
 * Holds the session id decoded from the JSON key "session_id" by kotlinx.serialization.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplyPartsSessionResponse(
    @SerialName("session_id") val sessionId: String
)
