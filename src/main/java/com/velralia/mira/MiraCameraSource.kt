package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraCameraSource(val value: String) {
    FRONT("front"),
    BACK("back"),
    GALLERY("gallery")
}
