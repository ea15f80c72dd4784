/*
 * Names where the sticker editor was opened from, each with a fixed string.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsStickerEditorSource(val value: String) {

    CELL_BUTTON("stickers_cell_button"),

    STICKER("sticker"),

    BOTTOM_BUTTON("bottom_button")

}
