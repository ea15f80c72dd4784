package com.velralia.core.data.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sticker in [StickerPack] exported to external application.
 */
@Serializable
data class StickerPackExternalSticker(
    @SerialName("emoji_id")
        val emojiId: Int,
    @SerialName("face_id")
        val faceId: String,
    @SerialName("face_version")
        val faceVersion: String,
    @SerialName("friend_face_id")
        val faceFriendId: String?,
    @SerialName("friend_face_version")
        val faceFriendVersion: String?,
)
