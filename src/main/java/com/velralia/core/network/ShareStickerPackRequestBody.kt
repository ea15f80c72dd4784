package com.velralia.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON body of the share-sticker-pack request; faceFriend is null for single-face stickers.
 */
@Serializable
data class ShareStickerPackRequestBody(
    val name: String,
    val language: String,
    val stickers: List<Sticker>
) {
    @Serializable
    data class Sticker(
        val emoji: Int,
        @SerialName("face_myself")
        val faceMyself: String,
        @SerialName("face_friend")
        val faceFriend: String? = null
    )
}
