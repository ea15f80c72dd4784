package com.velralia.core.data

/**
 * Each style carries a lowercase string value.
 */
enum class FaceStyle(val value: String) {
    KENGA(value = "kenga"),
    ANIME(value = "anime")
}
