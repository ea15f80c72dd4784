/*
 * Converts a Selnodex subscription period, given as a unit and a count, into the app's
 * BillingPeriod, returning null for any pair not listed, such as 14 days or 2 years.
 */
package com.velralia.app.monetization.selnodex

import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.velralia.core.monetization.BillingPeriod

internal fun SelnodexProductSubscriptionPeriod.toBillingPeriod(): BillingPeriod? = when (this.unit) {
    SelnodexPeriodUnit.DAY -> when (numberOfUnits) {
        7 -> BillingPeriod.WEEKLY
        // The same span in different units gives one value: 28 days and 4 weeks both give
        // EVERY_4_WEEKS, and 12 months and 1 year both give YEARLY.
        28 -> BillingPeriod.EVERY_4_WEEKS
        else -> null
    }
    SelnodexPeriodUnit.WEEK -> when (numberOfUnits) {
        1 -> BillingPeriod.WEEKLY
        4 -> BillingPeriod.EVERY_4_WEEKS
        else -> null
    }
    SelnodexPeriodUnit.MONTH -> when (numberOfUnits) {
        1 -> BillingPeriod.MONTHLY
        3 -> BillingPeriod.EVERY_3_MONTHS
        6 -> BillingPeriod.EVERY_6_MONTHS
        12 -> BillingPeriod.YEARLY
        else -> null
    }
    SelnodexPeriodUnit.YEAR -> when (numberOfUnits) {
        1 -> BillingPeriod.YEARLY
        else -> null
    }
    SelnodexPeriodUnit.UNKNOWN -> null
}
