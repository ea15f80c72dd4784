package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraAbTestType(val value: String) {
    CONTROL("control"),
    TEST("test")
}
