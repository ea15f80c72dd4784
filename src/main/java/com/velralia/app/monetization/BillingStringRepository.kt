/*
 * Formats store subscription prices as per-month or per-week labels, and introductory offers as
 * discount-percent labels, for premium products. Each public method has two overloads. One takes
 * an ISO-8601 period string parsed by java.time.Period and a price in micros; the other takes a
 * Selnodex period and a BigDecimal price. Both reduce the period to a whole per-month or per-week
 * number, append the currency symbol and a localized unit string, and return null for one-time
 * products. Period shapes the helpers do not recognize give a price of 0.
 */
package com.velralia.app.monetization

import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.velralia.app.R
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.PremiumProductType
import java.math.BigDecimal
import java.math.MathContext
import java.time.Period
import java.util.Currency
import timber.log.Timber

class BillingStringRepository(
    private val repositoryString: StringRepository
) {

    private fun getStringMonthShort() = repositoryString.getString(R.string.month_short)

    private fun getStringWeek() = repositoryString.getString(R.string.week)

    /**
     * Period.parse throws DateTimeParseException on a malformed period, and Currency.getInstance
     * throws IllegalArgumentException on an unknown code; neither is caught here. Example: "P1Y"
     * at 59_990_000 micros in USD gives 59.99 / 12 = 4.999, truncated to 4, then "4 $/" plus the
     * month string. The symbol follows the default locale.
     */
    fun getPremiumSubscriptionMonthlyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: String,
        priceAmountMicros: Long,
        priceCurrencyCode: String
    ): String? = when (productType) {
        PremiumProductType.SUBSCRIPTION -> {
            val period = Period.parse(subscriptionPeriod)
            val pricePerMonth = getPricePerMonth(period, priceAmountMicros)
            val currencySymbol = Currency.getInstance(priceCurrencyCode).symbol

            Timber.d("Currency code: $priceCurrencyCode. Currency symbol: $currencySymbol.")

            "$pricePerMonth $currencySymbol/${getStringMonthShort()}"
        }
        PremiumProductType.ONETIME -> null
    }

    /**
     * A missing period yields null even for subscriptions. The BigDecimal price is converted to
     * Double before scaling, so the helper works in currency units rather than micros.
     */
    fun getPremiumSubscriptionMonthlyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: SelnodexProductSubscriptionPeriod?,
        priceAmount: BigDecimal,
        priceCurrencyCode: String
    ): String? = when (productType) {
        PremiumProductType.SUBSCRIPTION -> {
            if (subscriptionPeriod != null) {
                val pricePerMonth = getPricePerMonth(subscriptionPeriod, priceAmount.toDouble())
                val currencySymbol = Currency.getInstance(priceCurrencyCode).symbol

                Timber.d("Currency code: $priceCurrencyCode. Currency symbol: $currencySymbol.")

                "$pricePerMonth $currencySymbol/${getStringMonthShort()}"
            } else {
                null
            }
        }
        PremiumProductType.ONETIME -> null
    }

    /**
     * Same flow as the monthly string form but in weeks. For example, "P1M" at 9_990_000 micros
     * gives 9.99 / 4 = 2.49, truncated to 2.
     */
    fun getPremiumSubscriptionWeeklyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: String,
        priceAmountMicros: Long,
        priceCurrencyCode: String
    ): String? = when (productType) {
        PremiumProductType.SUBSCRIPTION -> {
            val period = Period.parse(subscriptionPeriod)
            val pricePerWeek = getPricePerWeek(period, priceAmountMicros)
            val currencySymbol = Currency.getInstance(priceCurrencyCode).symbol

            Timber.d("Currency code: $priceCurrencyCode. Currency symbol: $currencySymbol.")

            "$pricePerWeek $currencySymbol/${getStringWeek()}"
        }
        PremiumProductType.ONETIME -> null
    }

    /**
     * Returns null when the period is missing; otherwise the Double price goes through the
     * Selnodex weekly helper.
     */
    fun getPremiumSubscriptionWeeklyPrice(
        productType: PremiumProductType,
        subscriptionPeriod: SelnodexProductSubscriptionPeriod?,
        priceAmount: BigDecimal,
        priceCurrencyCode: String
    ): String? = when (productType) {
        PremiumProductType.SUBSCRIPTION -> {
            if (subscriptionPeriod != null) {
                val pricePerWeek = getPricePerWeek(subscriptionPeriod, priceAmount.toDouble())
                val currencySymbol = Currency.getInstance(priceCurrencyCode).symbol

                Timber.d("Currency code: $priceCurrencyCode. Currency symbol: $currencySymbol.")

                "$pricePerWeek $currencySymbol/${getStringWeek()}"
            } else {
                null
            }
        }
        PremiumProductType.ONETIME -> null
    }

    /**
     * The percent is how much cheaper the introductory price is, truncated by toInt. Example:
     * intro 4_990_000 and full 9_990_000 give 100 - 49.95 = 50.05, shown as "-50%".
     */
    fun getIntroductoryDiscountPercent(
        productType: PremiumProductType,
        introductoryPriceAmountMicros: Long,
        priceAmountMicros: Long
    ): String? = when (productType) {
        PremiumProductType.SUBSCRIPTION -> {
            val percent = (100.0 - introductoryPriceAmountMicros.toDouble() / priceAmountMicros * 100).toInt()
            "-${percent}%"
        }
        PremiumProductType.ONETIME -> null
    }

    /**
     * Divides with DECIMAL128 precision so non-terminating quotients such as 4.99 / 9.99 do not
     * throw; a zero priceAmount still makes divide throw ArithmeticException. The same inputs as
     * the micros form give 50.05, shown as "-50%". A missing introductory price gives null.
     */
    fun getIntroductoryDiscountPercent(
        productType: PremiumProductType,
        introductoryPriceAmount: BigDecimal?,
        priceAmount: BigDecimal
    ): String? = when (productType) {
        PremiumProductType.SUBSCRIPTION -> {
            if (introductoryPriceAmount != null) {
                val percent = BigDecimal(100)
                    .subtract(
                        introductoryPriceAmount
                            .divide(priceAmount, MathContext.DECIMAL128)
                            .multiply(BigDecimal.valueOf(100))
                    )
                "-${percent.toInt()}%"
            } else {
                null
            }
        }
        PremiumProductType.ONETIME -> null
    }

    /**
     * Checks days before months and years, so the first match wins. Period.parse turns "P1W" into
     * 7 days and "P4W" into 28, while any other shape, such as "P2M" or "P3D", falls to 0. A month
     * counts as 4 weeks. Example: "P1W" at 2_490_000 micros gives 2.49 * 4 = 9.96, truncated to 9.
     */
    private fun getPricePerMonth(period: Period, priceAmountMicros: Long): Int = when {
        period.days == 7 -> {
            // Weekly to monthly
            (priceAmountMicros / 1_000_000.0 * 4).toInt()
        }
        period.days == 28 -> {
            // 4 weeks to monthly
            (priceAmountMicros / 1_000_000.0).toInt()
        }
        period.months == 1 -> {
            // Monthly
            (priceAmountMicros / 1_000_000.0).toInt()
        }
        period.months == 3 -> {
            // Quarterly to monthly
            (priceAmountMicros / 1_000_000.0 / 3).toInt()
        }
        period.months == 6 -> {
            // Six-month to monthly
            (priceAmountMicros / 1_000_000.0 / 6).toInt()
        }
        period.years == 1 -> {
            // Annually to monthly
            (priceAmountMicros / 1_000_000.0 / 12).toInt()
        }
        else -> 0
    }

    /**
     * Takes the price in currency units, not micros (9.99 stays 9.99). The result is truncated
     * toward zero.
     */
    private fun getPricePerMonth(period: SelnodexProductSubscriptionPeriod, priceAmount: Double): Int = when (period.unit) {
        // Day periods of 7 and 28 map to 4 weeks per month. Any other day count is spread over 30
        // days, e.g. 3 days at 1.50 gives 1.50 / 3 * 30 = 15.
        SelnodexPeriodUnit.DAY -> when (period.numberOfUnits) {
            7 -> {
                // Weekly to monthly
                (priceAmount * 4.0).toInt()
            }
            28 -> {
                // 4 weeks to monthly
                priceAmount.toInt()
            }
            else -> {
                // Daily to monthly
                (priceAmount / period.numberOfUnits * 30.0).toInt()
            }
        }
        SelnodexPeriodUnit.WEEK -> {
            // Weekly to monthly
            (priceAmount / period.numberOfUnits * 4.0).toInt()
        }
        // Multi-month periods are averaged: 3 months at 29.99 gives 9.99…, truncated to 9.
        SelnodexPeriodUnit.MONTH -> {
            (priceAmount / period.numberOfUnits).toInt()
        }
        SelnodexPeriodUnit.YEAR -> {
            // Annually to monthly
            (priceAmount / period.numberOfUnits / 12.0).toInt()
        }
        else -> 0
    }

    /**
     * Uses the same day-first matching as the monthly form, with a month taken as 4 weeks, so a
     * year divides by 48. For example, "P1Y" at 59_990_000 micros gives 1.249…, truncated to 1;
     * unmatched shapes give 0.
     */
    private fun getPricePerWeek(period: Period, priceAmountMicros: Long): Int = when {
        period.days == 7 -> {
            // Weekly
            (priceAmountMicros / 1_000_000.0).toInt()
        }
        period.days == 28 -> {
            // 4 weeks to weekly
            (priceAmountMicros / 1_000_000.0 / 4).toInt()
        }
        period.months == 1 -> {
            // Monthly to weekly
            (priceAmountMicros / 1_000_000.0 / 4).toInt()
        }
        period.months == 3 -> {
            // Quarterly to weekly
            (priceAmountMicros / 1_000_000.0 / 3 / 4).toInt()
        }
        period.months == 6 -> {
            // Six-month to weekly
            (priceAmountMicros / 1_000_000.0 / 6 / 4).toInt()
        }
        period.years == 1 -> {
            // Annually to weekly
            (priceAmountMicros / 1_000_000.0 / 12 / 4).toInt()
        }
        else -> 0
    }

    private fun getPricePerWeek(period: SelnodexProductSubscriptionPeriod, priceAmount: Double): Int = when (period.unit) {
        // Other day counts are scaled by 7, e.g. 3 days at 1.50 gives 3.5, truncated to 3; a month
        // again counts as 4 weeks.
        SelnodexPeriodUnit.DAY -> when (period.numberOfUnits) {
            7 -> {
                // Weekly
                priceAmount.toInt()
            }
            28 -> {
                // 4 weeks to weekly
                (priceAmount / 4.0).toInt()
            }
            else -> {
                // Daily to weekly
                (priceAmount / period.numberOfUnits * 7.0).toInt()
            }
        }
        SelnodexPeriodUnit.WEEK -> {
            (priceAmount / period.numberOfUnits).toInt()
        }
        SelnodexPeriodUnit.MONTH -> {
            // Monthly to weekly
            (priceAmount / period.numberOfUnits / 4.0).toInt()
        }
        SelnodexPeriodUnit.YEAR -> {
            // Annually to weekly
            (priceAmount / period.numberOfUnits / 12.0 / 4.0).toInt()
        }
        else -> 0
    }
}
