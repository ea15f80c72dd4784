/*
 * Reply to applying parts: a required face, an optional emoji decoded from base64 into a bitmap
 * once at construction, and the worn clothes map, plus status fields from MirrorResponse.
 */
package com.velralia.core.network.response

import com.velralia.core.utils.BitmapFactoryCompat
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyPartsResponse (
    val face: GetEmojisResponse.Face,
    val emoji: Emoji? = null,
    // Clothes template id worn now, by "<category>.<subcategory>".
    @Json(name = "current_clothes") val currentClothes: Map<String, Int> = emptyMap()
): MirrorResponse() {
    @JsonClass(generateAdapter = true)
    data class Emoji(
        val base64: String?
    ) {
        @Transient
        val bitmap = try {
            BitmapFactoryCompat.decodeBase64String(base64!!)
        } catch (e: Throwable) {
            null
        }
    }

    @Transient
    val faceBitmap = emoji?.bitmap
}
