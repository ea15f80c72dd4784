/*
 * Data model with one required url string, extending MirrorResponse.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateTelegramStickerpackResponse(
    val url: String
) : MirrorResponse()
