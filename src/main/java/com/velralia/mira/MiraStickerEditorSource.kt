/*
 * Sticker editor entry points, each sent as its value string; CELL_BUTTON's string adds a
 * "stickers_" prefix to its name.
 */
package com.velralia.mira

/**
 * Same values as MirrorAnalyticsStickerEditorSource.
 */
enum class MiraStickerEditorSource(val value: String) {
    CELL_BUTTON("stickers_cell_button"),
    STICKER("sticker"),
    BOTTOM_BUTTON("bottom_button")
}
