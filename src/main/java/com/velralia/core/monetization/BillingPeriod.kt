/*
 * Maps billing intervals given as java.time.Period onto a fixed set of billing periods.
 */
package com.velralia.core.monetization

import java.time.Period

enum class BillingPeriod {
    WEEKLY,
    EVERY_4_WEEKS,
    MONTHLY,
    EVERY_3_MONTHS,
    EVERY_6_MONTHS,
    YEARLY;

    companion object
}

/**
 * Each field is checked in this order without normalizing, so P1M7D gives WEEKLY, P12M gives null
 * rather than YEARLY, and unmatched periods return null.
 */
fun Period.toBillingPeriod(): BillingPeriod? {
    if (days == 7) return BillingPeriod.WEEKLY
    if (days == 28) return BillingPeriod.EVERY_4_WEEKS
    if (months == 1) return BillingPeriod.MONTHLY
    if (months == 3) return BillingPeriod.EVERY_3_MONTHS
    if (months == 6) return BillingPeriod.EVERY_6_MONTHS
    if (years == 1) return BillingPeriod.YEARLY

    return null
}
