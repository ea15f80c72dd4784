package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraCategorySource(val value: String) {
    POPULAR("popular"),
    RECENT("recent"),
    SEARCH("search")
}
