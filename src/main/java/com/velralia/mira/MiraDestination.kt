package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraDestination(val value: String) {
    APP("app")
}
