/*
 * Decodes the sticker pack feed JSON with kotlinx.serialization: string keys map to lists of
 * packs, each pack holds its stickers, and SerialName binds snake_case keys to the properties.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StickerPackFeedResponse(
    val stickerpacks: Map<String, List<StyleStickerPack>>,
) {
    /**
     * Missing stickers, suggestion or emotion decode as an empty list or null; every other field
     * is required.
     */
    @Serializable
    data class StyleStickerPack(
        @SerialName("pack_id") val packId: String,
        val name: String,
        val locale: String,
        val style: String,
        val premium: Boolean,
        val stickers: List<Sticker> = emptyList(),
        val suggestion: String? = null,
        val emotion: String? = null,
    ) {
        @Serializable
        data class Sticker(
            @SerialName("face_id") val faceId: String,
            @SerialName("face_version") val faceVersion: String,
            @SerialName("sticker_id") val stickerId: Int,
            val url: String,
        )
    }
}
