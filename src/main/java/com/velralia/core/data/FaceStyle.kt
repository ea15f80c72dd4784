package com.velralia.core.data

/**
 * Each style carries a lowercase string value.
 */
enum class FaceStyle(val value: String) {
    KENGA(value = "kenga"),
    ANIME(value = "anime"),
    MAU(value = "mau");

    companion object {
        /**
         * The style whose value the backend sent; an unknown value throws.
         */
        fun withValue(value: String): FaceStyle = values().first { it.value == value }
    }
}
