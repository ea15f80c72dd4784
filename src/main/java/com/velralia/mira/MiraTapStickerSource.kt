package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraTapStickerSource(val value: String) {
    KEYBOARD("keyboard")
}
