package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraFaceUpdateType(val value: String) {
    COLOR("color"),
    PART("part")
}
