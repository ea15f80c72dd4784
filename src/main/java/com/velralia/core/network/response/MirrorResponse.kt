/*
 * Holds status fields that SessionResponse inherits, since the class is open.
 */
package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class MirrorResponse {

    @Json(name = "error_code")
    var errorCode: String? = null

    @Json(name = "_internal_error_source")
    var internalErrorSource: String? = null

    /**
     * Stays false unless the JSON sets it.
     */
    @Json(name = "ok")
    var isOk: Boolean = false

    @Json(name = "_")
    var warningMessage: String? = null

}
