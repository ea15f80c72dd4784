/*
 * Holds a map of records read from the JSON field sets, each carrying one dyn string, and extends
 * MirrorResponse.
 */
package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicDataResponse(
    @Json(name = "sets")
    val records: Map<String, DynRecord>
) : MirrorResponse() {

    @JsonClass(generateAdapter = true)
    data class DynRecord(
        val dyn: String
    )
}
