/*
 * Onboarding versions carry explicit Long numbers rather than ordinals: VERSION_2 holds 4 and
 * VERSION_UNKNOWN holds -1.
 */
package com.velralia.mira

enum class MiraMonetizationOnboardingVersion(val version: Long) {
    VERSION_1(1L),
    VERSION_2(4L),
    VERSION_3(3L),
    VERSION_UNKNOWN(-1L)
}
