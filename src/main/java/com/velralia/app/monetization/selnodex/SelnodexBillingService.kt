/*
 * Keeps the app's premium state in line with Selnodex profiles and runs purchases through the
 * Selnodex SDK. Two values, whether premium is held and an extended purchase status, live in
 * StateFlows. Each is mirrored in private SharedPreferences, so a new instance starts from the
 * last saved value. Profiles come from the listener registered in init, from start() after the
 * profile updater runs, and after each purchase. All of them pass through processProfile, which
 * derives both values. Purchase calls are routed by product type, unwrapped to a
 * SelnodexPaywallProduct, and log their failures instead of throwing.
 */
package com.velralia.app.monetization.selnodex

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.selnodex.Selnodex
import com.selnodex.models.SelnodexConfig
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.core.ApplicationContext
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.monetization.PremiumProductType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber

class SelnodexBillingService(
    private val context: ApplicationContext,
    private val servicePurchaseAnalytics: PurchaseAnalyticsService,
    private val profileUpdater: SelnodexProfileUpdater,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider,
) : BillingService {
    /**
     * Preference keys under which the two premium values are stored.
     */
    companion object {
        private const val KEY_HAS_PREMIUM = "has_premium_subscription"
        private const val KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS = "premium_subscription_extended_purchase_status"
    }

    /**
     * Opened on first use, which happens while the state flows below are built during
     * construction.
     */
    private val sharedPreferences by lazy {
        context.getSharedPreferences("e6bf42df-b186-4ce9-85f6-a1a517cc6b7d", Context.MODE_PRIVATE)
    }

    /**
     * Every read goes to preferences and yields false if nothing was written. The setter uses
     * apply(), so the disk write happens asynchronously.
     */
    private var hasPremiumCached: Boolean
        get() = sharedPreferences.getBoolean(KEY_HAS_PREMIUM, false)
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(KEY_HAS_PREMIUM, value)
            editor.apply()
        }

    /**
     * Seeded from the stored value, so collectors see the last known state before any profile
     * arrives.
     */
    private val hasPremiumMutableStateFlow = MutableStateFlow(hasPremiumCached)
    override val hasPremiumFlow: StateFlow<Boolean> = hasPremiumMutableStateFlow

    /**
     * Stored as the enum constant's name. A missing key yields NOT_PURCHASED_AND_NEVER_WAS, and a
     * stored name that matches no constant makes valueOf throw.
     */
    private var premiumExtendedStatusCached: ExtendedPurchaseStatus
        get() = sharedPreferences.getString(
            KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS,
            ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS.name
        ).let { ExtendedPurchaseStatus.valueOf(it ?: ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS.name) }
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS, value.name)
            editor.apply()
        }

    private val premiumExtendedStatusMutableStateFlow = MutableStateFlow(premiumExtendedStatusCached)
    override val premiumExtendedStatusFlow: Flow<ExtendedPurchaseStatus> = premiumExtendedStatusMutableStateFlow

    /**
     * Read from the flow, not from preferences, so it matches what collectors last saw.
     */
    override val premiumExtendedStatus: ExtendedPurchaseStatus get() = premiumExtendedStatusMutableStateFlow.value

    /**
     * With SupervisorJob, a failing child coroutine does not cancel its siblings in this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        // Exceptions from processProfile are logged here, so they do not propagate into the SDK's
        // callback.
        Selnodex.setOnProfileUpdatedListener { profile ->
            try {
                processProfile(profile)
            } catch (t: Throwable) {
                Timber.e(t)
            }
        }
    }

    override fun start() {
        try {
            val configuration = SelnodexConfig.Builder(
                "YOUR_SELNODEX_PUBLIC_SDK_KEY"
            ).build()

            Selnodex.activate(context, configuration)

            // deviceId() suspends, so identification runs in the background. The runCatching
            // result is discarded, so an identify failure does not affect the rest of start().
            coroutineScope.launch {
                val deviceId = amplitudeDeviceIdProvider.deviceId()
                runCatching {
                    Selnodex.identify(deviceId)
                }

            }

            refresh()
        } catch (t: Throwable) {
            Timber.e(t)
        }

        // Launched outside the try block, so it still runs if activation threw. It runs on Main
        // because it is started with Dispatchers.Main.
        coroutineScope.launch(Dispatchers.Main) {
            try {
                profileUpdater.updateProfile()
                val profile = Selnodex.getProfile()
                processProfile(profile)
            } catch (t: Throwable) {
                Timber.e(t)
            }
        }
    }

    override fun refresh() {

    }

    /**
     * Example: one non-subscription purchase and no active subscription gives 1 + 0 > 0, which is
     * premium with PURCHASED. No non-subscriptions and a single subscription that is inactive with
     * unsubscribedAt set gives 0, which is NOT_PURCHASED_BUT_PREVIOUSLY_WAS.
     */
    private fun processProfile(purchaserInfo: SelnodexProfile) {
        // Every entry in the flattened lists counts toward premium, whatever its state.
        val nonSubscriptionPurchases = purchaserInfo.nonSubscriptions.values.flatten()
        val premiumSubscriptionPurchases = purchaserInfo.subscriptions.values.toList()

        Timber.d(
                    nonSubscriptionPurchases.joinToString(separator = System.lineSeparator()) +
                            System.lineSeparator() +
                            premiumSubscriptionPurchases.joinToString(separator = System.lineSeparator())
                )

        val hasPremiumSubscription = nonSubscriptionPurchases.size + premiumSubscriptionPurchases.count { it.isActive } > 0

        setHasPremium(hasPremiumSubscription)

        if (hasPremiumSubscription) {
            setPremiumExtendedStatus(ExtendedPurchaseStatus.PURCHASED)
        } else {
            // Only an inactive subscription that has an unsubscribedAt value marks the user as a
            // former subscriber.
            val wasPreviouslyPremiumSubscription = premiumSubscriptionPurchases.firstOrNull {
                it.unsubscribedAt != null && !it.isActive
            } != null

            if (wasPreviouslyPremiumSubscription) {
                setPremiumExtendedStatus(ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS)
            } else {
                setPremiumExtendedStatus(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS)
            }
        }
    }

    private suspend fun subscribeToPremiumSubscription(activity: Activity, subscriptionPlan: PremiumProduct) {
        runCatching {
            // A product that is not an SelnodexPremiumProduct throws here. runCatching logs it and
            // no purchase is made.
            subscriptionPlan as SelnodexPremiumProduct

            makePurchase(activity, subscriptionPlan)
        }.onFailure { t ->
            Timber.e(t)
        }
    }

    private suspend fun subscribeToPremiumSubscription(activity: Activity, subscriptionPlan: SelnodexPaywallProduct) {
        runCatching {
            makePurchase(activity, subscriptionPlan)
        }.onFailure { t ->
            Timber.e(t)
        }
    }

    override suspend fun purchaseProduct(activity: Activity, product: PremiumProduct) {
        // SUBSCRIPTION and ONETIME go through different private helpers, but both end in the same
        // makePurchase.
        when (product.productType) {
            PremiumProductType.SUBSCRIPTION -> subscribeToPremiumSubscription(activity, product)
            PremiumProductType.ONETIME -> purchaseOneTimeProduct(activity, product)
        }
    }

    /**
     * This overload takes the Selnodex type directly and passes its productModel on, so no cast is
     * needed.
     */
    suspend fun purchaseProduct(activity: Activity, product: SelnodexPremiumProduct) {
        when (product.productType) {
            PremiumProductType.SUBSCRIPTION -> subscribeToPremiumSubscription(activity, product.productModel)
            PremiumProductType.ONETIME -> purchaseOneTimeProduct(activity, product.productModel)
        }
    }

    private suspend fun purchaseOneTimeProduct(activity: Activity, product: PremiumProduct) {
        runCatching {
            // A product that is not an SelnodexPremiumProduct throws here. runCatching logs it and
            // no purchase is made.
            product as SelnodexPremiumProduct

            makePurchase(activity, product)
        }.onFailure { t ->
            Timber.e(t)
        }
    }

    private suspend fun purchaseOneTimeProduct(activity: Activity, product: SelnodexPaywallProduct) {
        runCatching {
            makePurchase(activity, product)
        }.onFailure { t ->
            Timber.e(t)
        }
    }

    /**
     * Unwraps the wrapper so that both overloads share one purchase path.
     */
    private suspend fun makePurchase(
        activity: Activity,
        product: SelnodexPremiumProduct
    ) {
        makePurchase(activity, product.productModel)
    }

    private suspend fun makePurchase(
        activity: Activity,
        product: SelnodexPaywallProduct
    ) {
        // NonCancellable makes the profile refresh and the analytics call run to completion, even
        // if the caller's coroutine is cancelled after the purchase has started.
        withContext(NonCancellable) {

            // If this throws, the profile refresh and analytics are skipped, and the exception
            // reaches the caller's runCatching.
            Selnodex.makePurchase(
                activity,
                product,
            )

            // A failure to fetch the profile is only logged, so analytics are still sent for the
            // product.
            runCatching {
                Selnodex.getProfile()
            }.onSuccess { profile ->
                processProfile(profile)
            }.onFailure { t ->
                Timber.e(t)
            }

            servicePurchaseAnalytics
                .sendAnalytics(
                    product
                )
        }
    }

    override fun setActivity(activity: Activity) {

    }

    /**
     * Always false: purchases complete through Selnodex.makePurchase, not activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    /**
     * Updates the flow first and then persists, so observers and the stored value receive the same
     * status.
     */
    internal fun setPremiumExtendedStatus(status: ExtendedPurchaseStatus) {
        premiumExtendedStatusMutableStateFlow.value = status
        premiumExtendedStatusCached = status
    }

    /**
     * Same ordering as the status setter: the flow is updated, then preferences.
     */
    internal fun setHasPremium(status: Boolean) {
        hasPremiumMutableStateFlow.value = status
        hasPremiumCached = status
    }

    /**
     * Passes the paywall id straight to the SDK. Any exception it throws reaches the caller.
     */
    suspend fun getPaywall(paywallId: String): SelnodexPaywall {
        return Selnodex.getPaywall(paywallId)
    }

    suspend fun getPaywallProducts(paywall: SelnodexPaywall): List<SelnodexPaywallProduct> {
        return Selnodex.getPaywallProducts(paywall)
    }

}
