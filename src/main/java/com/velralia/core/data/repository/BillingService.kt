package com.velralia.core.data.repository

import com.velralia.mira.MiraSubscriptionStatus

/**
 * One-to-one mapping. The exhaustive when stops compiling if a status is added.
 */
val ExtendedPurchaseStatus.mira: MiraSubscriptionStatus
    get() = when (this) {
        ExtendedPurchaseStatus.PURCHASED -> MiraSubscriptionStatus.PURCHASED
        ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS -> MiraSubscriptionStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS
        ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS -> MiraSubscriptionStatus.NOT_PURCHASED_AND_NEVER_WAS
    }
