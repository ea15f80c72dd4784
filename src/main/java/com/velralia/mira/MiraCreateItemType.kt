/*
 * Pairs each kind of created item with a lowercase snake_case string value.
 */
package com.velralia.mira

enum class MiraCreateItemType(val value: String) {
    STORY("story"),
    STICKER_WITH_TEXT("sticker_with_text"),
    GEEFY("geefy"),
    ZAZZLE("zazzle")
}
