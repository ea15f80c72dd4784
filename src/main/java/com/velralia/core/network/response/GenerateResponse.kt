/*
 * Holds the parsed faces map and editable flag of a generation reply and turns its two expected
 * entries into a GeneratedFaces pair.
 */
package com.velralia.core.network.response

import com.velralia.core.data.FaceData
import com.velralia.core.data.GeneratedFaces
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//      "faces": {
//          "kenga": {
//              "face_id": "...",
//              "face_version": "",
//              "icon_url": "..."
//          },
//          "anime": {
//              "face_id": "...",
//              "face_version": "",
//              "icon_url": "..."
//          }
//      },
//      "editable": false
@JsonClass(generateAdapter = true)
data class GenerateResponse(
    @Json(name = "faces") val facesInternal: Map<String, FaceInternal> = emptyMap(),
    @Json(name = "editable") val editable: Boolean = false,
) : MirrorResponse() {

    /**
     * None of the three properties is nullable or has a default, so each entry in the faces map
     * needs all three keys to parse.
     */
    @JsonClass(generateAdapter = true)
    data class FaceInternal(
        @Json(name = "face_id") val id: String,
        @Json(name = "face_version") val version: String,
        @Json(name = "icon_url") val iconUrl: String,
    )

    /**
     * getValue throws NoSuchElementException if kenga or anime is absent, including with the
     * default empty map; each FaceData gets id, iconUrl and version in that order, then fixed
     * null, 0, false, false and this response's editable flag.
     */
    fun createGeneratedFaces(): GeneratedFaces = GeneratedFaces(
        FaceData(
            facesInternal.getValue("kenga").id,
            facesInternal.getValue("kenga").iconUrl,
            facesInternal.getValue("kenga").version,
            null,
            0,
            false,
            false,
            editable
        ),
        FaceData(
            facesInternal.getValue("anime").id,
            facesInternal.getValue("anime").iconUrl,
            facesInternal.getValue("anime").version,
            null,
            0,
            false,
            false,
            editable
        )
    )
}
