/*
 * Robolectric tests for the price labels that BillingStringRepository builds: a weekly or monthly
 * price converted from a one-unit subscription period, and the discount of an introductory price.
 * The two helpers fix the product as SUBSCRIPTION, the period count as 1 and the currency as USD,
 * so a case gives only the price and the period unit. The repository reads its strings through a
 * StringRepository on the Robolectric application.
 */
package com.velralia.app.monetization

import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.PremiumProductType
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingStringRepositoryTest {

    private val repository = BillingStringRepository(StringRepository(RuntimeEnvironment.getApplication()))

    /**
     * The label comes from a one-unit period of the given unit, e.g. MONTH with "9.99" gives the
     * weekly share of one month.
     */
    private fun weekly(price: String, unit: SelnodexPeriodUnit) = repository.getPremiumSubscriptionWeeklyPrice(
        PremiumProductType.SUBSCRIPTION, SelnodexProductSubscriptionPeriod(unit, 1), BigDecimal(price), "USD"
    )

    private fun monthly(price: String, unit: SelnodexPeriodUnit) = repository.getPremiumSubscriptionMonthlyPrice(
        PremiumProductType.SUBSCRIPTION, SelnodexProductSubscriptionPeriod(unit, 1), BigDecimal(price), "USD"
    )

    @Test
    fun perWeekAndPerMonthLabelsUseTheWholePrice() {
        // 9.99 a month is 2.49 a week, shown in whole units
        assertEquals("2 $/week", weekly("9.99", SelnodexPeriodUnit.MONTH))
        // 2.99 a week is 11.96 a month: the cents count (9.99 cut to 9 would give 8)
        assertEquals("11 $/mo", monthly("2.99", SelnodexPeriodUnit.WEEK))
        // 39.99 a year over twelve months is 3.33, and the fraction is dropped, as 11.96 became 11
        // above.
        assertEquals("3 $/mo", monthly("39.99", SelnodexPeriodUnit.YEAR))
    }

    @Test
    fun oneTimeProductsAndMissingIntroPricesGetNoLabel() {
        // A one-time product has no period and gets no weekly label.
        assertNull(repository.getPremiumSubscriptionWeeklyPrice(PremiumProductType.ONETIME, null, BigDecimal("9.99"), "USD"))
        assertNull(repository.getIntroductoryDiscountPercent(PremiumProductType.SUBSCRIPTION, null, BigDecimal("9.99")))
        // 2.99 against 9.99 is 1 - 0.2993, a 70.07% cut, shown with a minus sign and no decimals.
        assertEquals("-70%", repository.getIntroductoryDiscountPercent(PremiumProductType.SUBSCRIPTION, BigDecimal("2.99"), BigDecimal("9.99")))
    }
}
