/*
 * Kinds of right-side toolbar icon, each with a snake_case key.
 */
package com.velralia.mira

enum class MiraToolbarRightIcon(val value: String) {
    COUNTER("counter"),
    CHANGE_STYLE("change_style")
}
