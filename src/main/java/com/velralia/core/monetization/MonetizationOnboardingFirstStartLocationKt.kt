/*
 * Converts each MonetizationOnboardingFirstStartLocation to the same-named Mira constant through
 * an exhaustive when, one branch per entry; a new entry stops compilation until it gets a branch
 * here, and the string value plays no part in the mapping.
 */
@file:JvmName("MonetizationOnboardingFirstStartLocationKt")

package com.velralia.core.monetization

import com.velralia.mira.MiraMonetizationOnboardingFirstStartLocation

val MonetizationOnboardingFirstStartLocation.mira: MiraMonetizationOnboardingFirstStartLocation
    get() = when (this) {
        MonetizationOnboardingFirstStartLocation.AFTER_CAMERA -> MiraMonetizationOnboardingFirstStartLocation.AFTER_CAMERA
        MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE -> MiraMonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE
        MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR -> MiraMonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR
        MonetizationOnboardingFirstStartLocation.DO_NOT_SHOW -> MiraMonetizationOnboardingFirstStartLocation.DO_NOT_SHOW
    }
