package com.velralia.core

/**
 * Pairs each analytics event with its lower-case string value: purchase or logout.
 */
enum class AnalyticsEvent(val value: String) {
    PURCHASE("purchase"),
    LOGOUT("logout")
}
