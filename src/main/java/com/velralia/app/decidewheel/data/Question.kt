/*
 * A question string id, from JSON key question, with its list of Answer entries.
 */
package com.velralia.app.decidewheel.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Question (
    @Json(name = "question")
    val questionStringId: String,

    val answers: List<Answer>
)
