package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraCameraFacing(val value: String) {
    FRONT("front"),
    BACK("back"),
    UNKNOWN("unknown")
}
