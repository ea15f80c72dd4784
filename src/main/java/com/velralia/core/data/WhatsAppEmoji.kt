/*
 * Emoji record that Moshi parses and that can be written to a Parcel; only the constructor
 * properties travel through either path.
 */
package com.velralia.core.data

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class WhatsAppEmoji(
    override val id: String,
    override val emotion: String,
    override val dyn: String?,
    @Json(name = "friendmoji") override val isFriendmoji: Boolean,
    @Json(name = "animated") override val isAnimated: Boolean,
    val emojis: List<String>
): Emoji, Parcelable {
    /**
     * These three are transient and declared outside the constructor, so they fall back to these
     * defaults after JSON parsing or unparceling.
     */
    @Transient override var language: String? = null
    @Transient override var isPaid: Boolean = false
    @Transient override var isEmotionChangeable: Boolean = false

}
