package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraFacepickerSource(val value: String) {
    MAIN("main"),
    CREATE_STICKERPACK("create_stickerpack")
}
