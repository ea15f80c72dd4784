/*
 * Pairs a sticker id with an answer string id, read from JSON keys sticker_id and answer.
 */
package com.velralia.app.decidewheel.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Answer (
    @Json(name = "sticker_id")
    val stickerId: String,

    @Json(name = "answer")
    val answerStringId: String
)
