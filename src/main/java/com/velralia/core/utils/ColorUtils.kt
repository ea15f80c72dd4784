/*
 * Formats a colour int as eight lowercase hex digits in the order red, green, blue, alpha. Parses
 * colour strings by prefixing '#', returning the default colour when parsing fails.
 */
package com.velralia.core.utils

import android.graphics.Color

object ColorUtils {
    fun convertColorIntToBackendColorString(color: Int): String {
        return String.format(
            "%02x%02x%02x%02x",
            Color.red(color),
            Color.green(color),
            Color.blue(color),
            Color.alpha(color)
        )
    }

    @JvmStatic
    fun parseCategoryColor(color: String, defaultColor: Int = Color.WHITE): Int {
        return try {
            Color.parseColor(String.format("#%s", color))
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }
}
