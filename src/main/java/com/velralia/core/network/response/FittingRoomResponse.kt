/*
 * Maps the "items" array of a JSON object to a list of Item entries by kotlinx.serialization.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FittingRoomResponse(
    val items: List<Item>
) {
    /**
     * No property has a default, so each entry must carry all three keys.
     */
    @Serializable
    data class Item(
        @SerialName("preview_url") val previewUrl: String,
        @SerialName("source_url") val sourceUrl: String,
        val id: String,
    )
}
