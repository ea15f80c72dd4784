package com.velralia.core.data.repository

/**
 * Premium state with history: whether the user owns premium now, and if not, whether a
 * subscription was owned before.
 */
enum class ExtendedPurchaseStatus {
    PURCHASED,
    NOT_PURCHASED_BUT_PREVIOUSLY_WAS,
    NOT_PURCHASED_AND_NEVER_WAS
}
