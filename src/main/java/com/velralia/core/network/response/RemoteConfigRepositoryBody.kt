/*
 * Serializable network response body holding two text fields.
 */
package com.velralia.core.network.response

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class RemoteConfigRepositoryBody(
    val people: String,
    val source: String
)
