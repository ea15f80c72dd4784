/*
 * Face styles, each mapped to its lowercase string key.
 */
package com.velralia.mira

enum class MiraFaceStyle(val value: String) {
    ANIME("anime"),
    KENGA("kenga"),
    MAU("mau")
}
