package com.velralia.core.data

/**
 * Ids of the categories the app makes itself, beside the server's ones.
 */
enum class CategoryId(val id: String) {
    POPULAR("popular"),
    RECENT("recent"),
    SEARCH("search")
}
