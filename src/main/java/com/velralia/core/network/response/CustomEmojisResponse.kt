/*
 * Models the custom emoji payload: emoji definitions, each with a default emotion, text color and
 * text box, plus a list of emotion keys. The status fields come from MirrorResponse.
 */
package com.velralia.core.network.response

import android.graphics.Color
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomEmojisResponse(
        val emojis: List<Emoji>,
        val emotions: List<Emotion>
) : MirrorResponse() {
    @JsonClass(generateAdapter = true)
    data class Emotion(val key: String)

    @JsonClass(generateAdapter = true)
    data class Emoji(
            @Json(name = "default_emotion")
            val defaultEmotion: String,
            @Json(name = "default_text_color")
            val defaultTextColorString: String,
            val id: Int,
            @Json(name = "text_bbox")
            val textBBox: TextBBox
    ) {
        @Transient
        val defaultTextColor = Color.parseColor(defaultTextColorString)

        @JsonClass(generateAdapter = true)
        data class TextBBox(
                @Json(name = "x0")
                val x: Float,
                @Json(name = "y0")
                val y: Float,
                val width: Float,
                val height: Float
        )
    }
}
