package com.velralia.core.network

/**
 * The "overload_support" flag of /api/generate; value is sent as is.
 */
enum class OverloadSupport(val value: String) {
    NOT_SUPPORTED("0")
}
