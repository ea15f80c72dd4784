package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraConstructorSource(val value: String) {
    MAIN("main"),
    CAMERA("camera")
}
