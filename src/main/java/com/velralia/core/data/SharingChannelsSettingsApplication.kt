/*
 * Two string lists for Moshi to parse; both keys must be present and non-null.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharingChannelsSettingsApplication(
    val native: List<String>,
    val deeplink: List<String>
)
