/*
 * Lists onboarding paywall layouts, each paired with the lowercase string key it is identified by,
 * such as "vertical_dark_2".
 */
package com.velralia.core.monetization

enum class MonetizationOnboardingPaywallVersion(val value: String) {
    BASE(value = "base"),
    DARK(value = "dark"),
    VERTICAL_DARK(value = "vertical_dark"),
    VERTICAL_DARK_2(value = "vertical_dark_2"),
    VERTICAL_DARK_3(value = "vertical_dark_3"),
    TOONME(value = "toonme"),
    TOONME_V2(value = "toonme_v2"),
    AVATOON(value = "avatoon"),
    FACEFALL(value = "facefall")
}
