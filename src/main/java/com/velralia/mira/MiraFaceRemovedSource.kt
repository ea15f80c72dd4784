package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraFaceRemovedSource(val value: String) {
    APP_FACEPICKER("app_facepicker"),
    CONSTRUCTOR("constructor")
}
