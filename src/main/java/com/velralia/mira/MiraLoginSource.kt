/*
 * Login methods with their string keys, including an explicit UNKNOWN entry.
 */
package com.velralia.mira

enum class MiraLoginSource(val value: String) {
    FACEBOOK("facebook"),
    EMAIL("email"),
    PHONE("phone"),
    UNKNOWN("unknown")
}
