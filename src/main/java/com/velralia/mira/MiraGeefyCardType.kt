/*
 * Pairs each card style with a snake_case string that equals the constant's name lowercased.
 */
package com.velralia.mira

enum class MiraGeefyCardType(val value: String) {
    ANIMATED_BACKGROUND_TEXT("animated_background_text"),
    GREEN_BACKGROUND_WITH_BUBBLE("green_background_with_bubble"),
    ORANGE_BACKGROUND("orange_background"),
    NUCLEAR_EXPLOSION("nuclear_explosion"),
    BLANK("blank")
}
