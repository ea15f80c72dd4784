package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The user's faces, the face of myself first; faces defaults to an empty list when absent.
 */
@JsonClass(generateAdapter = true)
data class GetEmojisResponse(
    @Json(name = "faces")
    val faces: List<Face> = emptyList()
) : MirrorResponse() {

    @JsonClass(generateAdapter = true)
    data class Face(
        @Json(name = "id")
        val id: String,
        @Json(name = "icon_url")
        val iconUrl: String,
        @Json(name = "version")
        val version: String,
        @Json(name = "style")
        val style: String,
        @Json(name = "editable")
        val editable: Boolean
    )
}
