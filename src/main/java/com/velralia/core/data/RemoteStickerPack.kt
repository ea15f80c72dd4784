package com.velralia.core.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param isFree Whether the pack is free.
 */
@JsonClass(generateAdapter = true)
data class RemoteStickerPack(
    val suggestion: String,
    val emotion: String,
    @Json(name = "is_free")
    val isFree: Boolean = false,
)
