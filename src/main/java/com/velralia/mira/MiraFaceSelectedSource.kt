package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraFaceSelectedSource(val value: String) {
    APP_FACEPICKER("app_facepicker"),
    KEYBOARD("keyboard")
}
