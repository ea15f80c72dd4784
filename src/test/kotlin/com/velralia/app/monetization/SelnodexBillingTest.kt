/*
 * Robolectric tests that drive SelnodexBillingRepository over a SelnodexBillingService. The
 * service is built with a fixed device id and gets its other collaborators from unused().
 * Selnodex's test hooks set the store's state before each case: setPaywallRemoteConfig picks the
 * paywall, setPurchasesSucceedForTesting lets purchases go through, and loggedPaywallShows records
 * shown paywalls. The @After method resets the config and the purchase switch and logs out, so no
 * purchase or paywall version carries into the next test.
 */
package com.velralia.app.monetization

import android.app.Activity
import com.selnodex.Selnodex
import com.velralia.app.monetization.selnodex.SelnodexBillingRepository
import com.velralia.app.monetization.selnodex.SelnodexBillingService
import com.velralia.app.monetization.selnodex.SelnodexProfileUpdater
import com.velralia.core.AnalyticsService
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.AppMetricaRepository
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.hasPremium
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.createMira
import com.velralia.unused
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelnodexBillingTest {

    private val context = ApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * One provider with a fixed id, shared by the service, the profile updater and the AppMetrica
     * repository, so every request carries the same device id.
     */
    private val deviceIdProvider = object : AmplitudeDeviceIdProvider {
        override suspend fun deviceId() = "device"
    }
    private val serviceBilling = SelnodexBillingService(
        context,
        PurchaseAnalyticsService(
            createMira(MiraConfiguration.Builder(unused(), unused()).build()),
            MirrorApiRepository(MirrorJsonFactory.json, unused(), deviceIdProvider, unused()),
            unused<AnalyticsService>(),
        ),
        SelnodexProfileUpdater(unused(), deviceIdProvider, AppMetricaRepository(context, deviceIdProvider)),
        deviceIdProvider,
    )
    /**
     * The repository wraps this same service instance, so a purchase made through either one shows
     * in the other's premium state.
     */
    private val repositoryBilling = SelnodexBillingRepository(serviceBilling, BillingStringRepository(StringRepository(context)))

    @After
    fun forgetPurchases() {
        Selnodex.setPurchasesSucceedForTesting(false)
        Selnodex.setPaywallRemoteConfig("paywall.android", emptyMap())
        // Logging out drops any purchase a test made, so premium starts locked in the next test.
        Selnodex.logout {}
    }

    @Test
    fun remoteConfigPicksTheOnboardingPaywallVersion() = runBlocking {
        Selnodex.setPaywallRemoteConfig("paywall.android", mapOf("onboarding_version" to "toonme_v2"))
        val paywall = repositoryBilling.getMonetizationOnboardingPaywall()
        assertEquals(MonetizationOnboardingPaywallVersion.TOONME_V2, paywall.version)
        // the monthly 9.99 product comes with its weekly price
        assertEquals("2 $/week", paywall.products.single { it.productId == "premium072019" }.weeklyPrice)

        // A version name the app doesn't know falls back to BASE.
        Selnodex.setPaywallRemoteConfig("paywall.android", mapOf("onboarding_version" to "no_such_version"))
        assertEquals(MonetizationOnboardingPaywallVersion.BASE, repositoryBilling.getMonetizationOnboardingPaywall().version)
    }

    @Test
    fun premiumStaysLockedUntilATestLetsAPurchaseSucceed() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val product = repositoryBilling.getPaywallWithId("promo").products.first()
        assertFalse(repositoryBilling.hasPremium)

        // Bought straight through the service while the store still refuses: neither the premium
        // flag nor the extended status may change.
        serviceBilling.purchaseProduct(activity, product)
        assertFalse(repositoryBilling.hasPremium)
        assertEquals(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS, serviceBilling.premiumExtendedStatus)

        Selnodex.setPurchasesSucceedForTesting(true)
        // makePurchase can return before the status settles, so the test waits up to 5 seconds for
        // PURCHASED on the flow.
        repositoryBilling.makePurchase(activity, product)
        // the premium flag is set before the extended status
        withTimeout(5_000) { serviceBilling.premiumExtendedStatusFlow.first { it == ExtendedPurchaseStatus.PURCHASED } }
        assertTrue(repositoryBilling.hasPremium)
    }

    @Test
    fun aPromoPaywallShowIsLoggedOnce() = runBlocking {
        // The log keeps shows from earlier tests in the same run, because @After doesn't clear it,
        // so the test checks the count grows by exactly one.
        val before = Selnodex.loggedPaywallShows.count { it == "promo" }
        repositoryBilling.logShowPaywall(repositoryBilling.getPaywallWithId("promo"))
        assertEquals(before + 1, Selnodex.loggedPaywallShows.count { it == "promo" })
    }
}
