/*
 * Holds the static-data payload that Moshi parses into categories, emojis and stories, and derives
 * ready-to-use values once, at construction. Categories arrive as a map keyed by id and are
 * flattened into Category objects that expose the name, parsed color and order of each body.
 */
package com.velralia.core.network.response

import com.velralia.core.utils.ColorUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StaticDataResponse(
    val categories: Map<String, CategoryBody>,
    val emojis: List<Emoji>,
    val stories: List<Story>
) : MirrorResponse() {
    /**
     * Each map key becomes the Category id, so {"a": body} gives Category("a", body), and the
     * order follows the parsed map.
     */
    @Transient
    val categoriesProcessed = categories.map { Category(it.key, it.value) }

    data class Category (
        val id: String,
        val categoryBody: CategoryBody
    ) {
        val name = categoryBody.name
        val color = categoryBody.colorInt
        val order = categoryBody.order
    }

    @JsonClass(generateAdapter = true)
    data class CategoryBody (
        val color: String,
        val name: String,
        @Json(name = "sort_order")
        val order: Int
    ) {
        /**
         * Computed once from the raw color string, passing -1 as the second argument to the
         * parser.
         */
        @Transient
        val colorInt = ColorUtils.parseCategoryColor(color, -1)
    }

    @JsonClass(generateAdapter = true)
    data class Story (
        val id: String,
        val key: String
    )

    /**
     * Fields absent from the JSON take their Kotlin defaults, and the JSON key slug fills emotion.
     */
    @JsonClass(generateAdapter = true)
    data class Emoji(
        val id: String,
        @Json(name = "is_friendmoji")
        val isFriendmoji: Boolean,
        val language: String,
        @Json(name = "slug")
        val emotion: String,
        @Json(name = "dyn_set")
        val dynSet: String? = null,
        val animated: Boolean = false,
        val paid: Boolean = false,
        val suggestions: List<String> = emptyList(),
        @Json(name = "suggestions_hidden")
        val suggestionsHidden: List<String> = emptyList(),
        val categories: List<String> = emptyList(),
        @Json(name = "changeable_emotion")
        val isEmotionChangeable: Boolean = false
    ) {
        /**
         * Both lowercased lists are built once at construction, and String.toLowerCase follows the
         * default locale.
         */
        @Transient
        val suggestionsLowercased = suggestions.map(String::toLowerCase)
        @Transient
        val suggestionsHiddenLowercased = suggestionsHidden.map(String::toLowerCase)
    }
}
