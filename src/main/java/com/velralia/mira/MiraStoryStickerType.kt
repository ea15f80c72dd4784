/*
 * Pairs each sticker kind with a lowercase string equal to its lowercased name.
 */
package com.velralia.mira

enum class MiraStoryStickerType(val value: String) {
    EMOTION("emotion"),
    POSE("pose"),
    STICKER("sticker")
}
