package com.velralia.core

/**
 * Pairs each analytics content type with its string value; only STICKER exists.
 */
enum class AnalyticsContentType(val value: String) {
    STICKER("sticker")
}
