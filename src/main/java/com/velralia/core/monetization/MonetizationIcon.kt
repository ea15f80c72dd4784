/*
 * Lists the monetization icon variants, each paired with a fixed lowercase string value.
 */
package com.velralia.core.monetization

enum class MonetizationIcon(val value: String) {

    WHITE_ICON("white_icon"),
    PURPLE_ICON("purple_icon"),
    WHITE_ICON_WITH_TEXT("white_icon_with_text"),
    PURPLE_ICON_WITH_TEXT("purple_icon_with_text"),
    VIOLET_ICON_WITH_TEXT("violet_icon_with_text")

}
