package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraCategoryTabDestination(val value: String) {
    POPULAR("popular"),
    RECENT("recent"),
    SEARCH("search")
}
