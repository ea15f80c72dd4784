/*
 * Login methods, each paired with the string value reported for it in analytics.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsLoginSource(val value: String) {
    FACEBOOK("facebook"),
    ACCOUNT_KIT_UNKNOWN("account_kit_unknown"),
    ACCOUNT_KIT_EMAIL("account_kit_email"),
    ACCOUNT_KIT_PHONE("account_kit_phone"),
}
