/*
 * Reply to an associate call: face id, profile id and name, each null when absent, plus
 * MirrorResponse status fields.
 */
package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssociateResponse (
    @Json(name = "face_id")
    val faceId: String? = null,
    @Json(name = "profile_id")
    val profileId: String? = null,
    @Json(name = "name")
    val name: String? = null
): MirrorResponse()
