/*
 * Carries the friendmoji and memoji image URL templates from the config JSON, along with inherited
 * error and status fields that its adapter also fills.
 */
package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigResponse(

        /**
         * Шаблон friendmoji.
         */
        @Json(name = "friendmoji_url_v3")
        val friendmojiImageUrlTemplate: String,

        /**
         * Шаблон memoji.
         */

        @Json(name = "memoji_url_v3")
        val memojiImageUrlTemplate: String

) : MirrorResponse()
