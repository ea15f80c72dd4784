/*
 * Maps each skip-button position to its same-named Mira value; the when is exhaustive, so a new
 * MonetizationOnboardingSkipButtonPosition entry needs a branch here to compile.
 */
@file:JvmName("MonetizationOnboardingSkipButtonPositionKt")

package com.velralia.core.monetization

import com.velralia.mira.MiraMonetizationOnboardingSkipButtonPosition

val MonetizationOnboardingSkipButtonPosition.mira: MiraMonetizationOnboardingSkipButtonPosition
    get() = when (this) {
        MonetizationOnboardingSkipButtonPosition.UNDER_PAY_BUTTON -> MiraMonetizationOnboardingSkipButtonPosition.UNDER_PAY_BUTTON
        MonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN -> MiraMonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN
    }
