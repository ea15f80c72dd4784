/*
 * Models a sticker pack share response decoded with kotlinx.serialization, mapping snake_case JSON
 * keys onto properties; each sticker in the pack names a face id and version, plus an optional
 * friend face.
 */
package com.velralia.core.network.response

import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ShareStickerPackResponse(
    @SerialName("pack_id")
    val stickerPackId: String,
    val name: String,
    @SerialName("locale")
    val localeRaw: String,
    val style: String,
    val premium: Boolean,
    val stickers: List<Sticker>
) {
    /**
     * Parsed from localeRaw as a BCP 47 language tag on construction and left out of
     * serialization.
     */
    @Transient
    val locale = Locale.forLanguageTag(localeRaw)

    /**
     * The friend face fields default to null, so JSON that lacks them still decodes.
     */
    @Serializable
    data class Sticker(
        @SerialName("sticker_id")
        val emojiId: Int,
        @SerialName("face_id")
        val faceId: String,
        @SerialName("face_version")
        val faceVersion: String,
        @SerialName("friend_face_id")
        val faceFriendId: String? = null,
        @SerialName("friend_face_version")
        val faceFriendVersion: String? = null
    )
}
