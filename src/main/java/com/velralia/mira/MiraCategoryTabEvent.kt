package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraCategoryTabEvent(val value: String) {
    TAP("tap")
}
