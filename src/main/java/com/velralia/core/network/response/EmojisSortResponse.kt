/*
 * Models a response that maps each category name to named emoji lists; categoriesProcessed keeps
 * only each category's "emojis" list, using an empty list when that key is absent.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmojisSortResponse(
    val categories: Map<String, Map<String, List<EmojiSortData>>>
): MirrorResponse() {

    @Transient
    val categoriesProcessed = categories.mapValues {
        it.value["emojis"] ?: emptyList()
    }

    @JsonClass(generateAdapter = true)
    data class EmojiSortData(
        val id: String,
        val invisible: Boolean = false
    )
}
