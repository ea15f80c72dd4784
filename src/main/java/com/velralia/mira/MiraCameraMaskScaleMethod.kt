package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraCameraMaskScaleMethod(val value: String) {
    INTERFACE("interface"),
    PREVIEW("preview")
}
