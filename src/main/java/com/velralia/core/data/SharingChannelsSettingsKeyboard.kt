/*
 * Holds four string lists, and a generated Moshi adapter maps them to JSON.
 */
package com.velralia.core.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharingChannelsSettingsKeyboard(
    val native: List<String>,
    val intent: List<String>,
    val deeplink: List<String>,
    @Json(name = "deeplink_intent") val deeplinkIntent: List<String>
)
