/*
 * Moshi-mapped response holding a string-keyed map of faces, each with its face id, with status
 * fields inherited from MirrorResponse.
 */
package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddFriendResponse(
    @Json(name = "faces")
    val faces: Map<String, Face>
) : MirrorResponse() {

    @JsonClass(generateAdapter = true)
    data class Face(
        @Json(name = "face_id")
        val faceId: String
    )

}
