/*
 * Maps each MonetizationIcon to the same-named MiraMonetizationIcon through an exhaustive when, so
 * adding an entry to MonetizationIcon stops compilation until a branch for it is added here.
 */
@file:JvmName("MonetizationIconKt")

package com.velralia.core.monetization

import com.velralia.mira.MiraMonetizationIcon

val MonetizationIcon.mira: MiraMonetizationIcon
    get() = when (this) {
        MonetizationIcon.WHITE_ICON -> MiraMonetizationIcon.WHITE_ICON
        MonetizationIcon.PURPLE_ICON -> MiraMonetizationIcon.PURPLE_ICON
        MonetizationIcon.WHITE_ICON_WITH_TEXT -> MiraMonetizationIcon.WHITE_ICON_WITH_TEXT
        MonetizationIcon.PURPLE_ICON_WITH_TEXT -> MiraMonetizationIcon.PURPLE_ICON_WITH_TEXT
        MonetizationIcon.VIOLET_ICON_WITH_TEXT -> MiraMonetizationIcon.VIOLET_ICON_WITH_TEXT
    }
