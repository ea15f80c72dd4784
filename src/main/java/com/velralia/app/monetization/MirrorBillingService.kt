/*
 * Keeps the app's premium entitlement in sync with the Play Billing client and exposes it as two
 * state flows, a boolean and an extended status, each mirrored to private shared preferences so
 * the last value survives a restart. start connects the client and then queries owned
 * subscriptions and in-app items, while new purchase results arrive through the purchases-updated
 * listener; both paths acknowledge unacknowledged purchases and set premium state. When billing
 * reports no purchase, the premium state is taken from the profile returned by moduleSelnodex.
 * setHasPremium can force premium on from remote config lists and a stored profile flag, whatever
 * billing reports.
 */
package com.velralia.app.monetization

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.acknowledgePurchase
import com.velralia.app.monetization.selnodex.SelnodexModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.monetization.PremiumProductType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.time.Duration.Companion.minutes

class MirrorBillingService(
    context: ApplicationContext,
    private val servicePurchaseAnalytics: PurchaseAnalyticsService,
    private val profileStorage: ProfileStorage,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val moduleSelnodex: SelnodexModule
) : BillingService {

    /**
     * Lazy, so preferences are opened on first read, which happens during construction when the
     * two state flows below take their initial cached values.
     */
    private val sharedPreferences by lazy {
        context.getSharedPreferences(
            "e6bf42df-b186-4ce9-85f6-a1a517cc6b7d",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Called by the billing client for every purchase update, including those started by
     * purchaseProduct; work moves onto coroutineScope so the suspend helpers can run.
     * coroutineScope is declared further down, but the lambda only reads it when invoked, after
     * construction.
     */
    private val listenerPurchasesUpdated = PurchasesUpdatedListener { billingResult, purchases ->
        coroutineScope.launch {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    (purchases ?: emptyList()).forEach { purchase ->
                        acknowledgePurchaseIfRequired(purchase)
                        // Pending purchases skip this branch and leave premium state unchanged;
                        // they still reach acknowledgePurchaseIfRequired, which ignores anything
                        // not PURCHASED.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            setPremiumExtendedStatus(ExtendedPurchaseStatus.PURCHASED)
                            setHasPremium(true)
                            // Sets the persistent flag that setHasPremium checks first, so once
                            // recorded, this SKU keeps premium on while the remote config switch
                            // is enabled, even if later queries return nothing.
                            if (purchase.skus.contains("subscription_forever_08012020")) {
                                profileStorage.isInfiniteOneTimeProductPurchased = true
                            }
                        }

                        // Runs in a child coroutine so the loop moves on to the next purchase
                        // without waiting for the SKU details query; any failure is caught and
                        // ignored here.
                        launch {
                            try {
                                // Takes the first remote config product whose id is among the
                                // purchase's SKUs; with no match, no analytics are sent.
                                val frcPremiumProduct =
                                    remoteConfigRepository.premiumProducts.find {
                                        purchase.skus.contains(it.productId)
                                    } ?: return@launch

                                val skuType = when (frcPremiumProduct.productType) {
                                    PremiumProductType.SUBSCRIPTION -> BillingClient.SkuType.SUBS
                                    PremiumProductType.ONETIME -> BillingClient.SkuType.INAPP
                                }

                                val skuDetails = billingClient.querySkuDetailsAsync(
                                    sku = frcPremiumProduct.productId,
                                    skuType = skuType
                                )

                                servicePurchaseAnalytics.sendAnalytics(purchase, skuDetails)
                            } catch (e: Throwable) {
                                //not critical error
                            }
                        }
                    }
                }

                // The user already owns the item, so a full re-query refreshes state in place of
                // the purchase list.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    queryPurchases()
                }

                // Reconnecting also re-queries purchases, because startConnection calls
                // queryPurchases after a successful attempt.
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    launch {
                        startConnection()
                    }
                }

                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Pending purchases are enabled, so updates may carry purchases in the PENDING state; the
     * PURCHASED checks throughout leave those out.
     */
    internal val billingClient: BillingClient = BillingClient
        .newBuilder(context)
        .setListener(listenerPurchasesUpdated)
        .enablePendingPurchases()
        .build()

    /**
     * SupervisorJob keeps one failed child, such as an acknowledgement loop, from cancelling the
     * others; work runs on the IO dispatcher.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Seeded from the cache so collectors get the last known value at once, before any billing
     * query finishes.
     */
    private val hasPremiumMutableStateFlow = MutableStateFlow(getHasPremiumCached())
    override val hasPremiumFlow: Flow<Boolean> = hasPremiumMutableStateFlow

    private fun getHasPremiumCached(): Boolean =
        sharedPreferences.getBoolean(KEY_HAS_PREMIUM, false)

    private fun setHasPremiumCached(hasPremium: Boolean) {
        sharedPreferences.edit { putBoolean(KEY_HAS_PREMIUM, hasPremium) }
    }

    private val premiumExtendedStatusMutableStateFlow =
        MutableStateFlow(getPremiumExtendedStatusCached())
    override val premiumExtendedStatusFlow: Flow<ExtendedPurchaseStatus> =
        premiumExtendedStatusMutableStateFlow

    override val premiumExtendedStatus: ExtendedPurchaseStatus
        get() = premiumExtendedStatusMutableStateFlow.value

    /**
     * Defaults to NOT_PURCHASED_AND_NEVER_WAS when nothing is stored; valueOf throws if the stored
     * string is not the name of an ExtendedPurchaseStatus constant.
     */
    private fun getPremiumExtendedStatusCached(): ExtendedPurchaseStatus {
        val statusName = sharedPreferences.getString(
            KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS,
            ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS.name
        ) ?: ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS.name
        return ExtendedPurchaseStatus.valueOf(statusName)
    }

    private fun setPremiumExtendedStatusCached(premiumExtendedStatus: ExtendedPurchaseStatus) {
        sharedPreferences.edit {
            putString(
                KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS,
                premiumExtendedStatus.name
            )
        }
    }

    /**
     * Serializes connection attempts in startConnection so concurrent callers share one retry
     * loop.
     */
    private val connectionMutex = Mutex()

    override fun setActivity(activity: Activity) {
        //do nothing
    }

    /**
     * Purchase state is loaded only after the connection loop ends, which may take several
     * retries.
     */
    override fun start() {
        coroutineScope.launch {
            startConnection()
            refresh()
        }
    }

    override fun refresh() {
        //do nothing
    }

    /**
     * Returns at once when already ready, without querying purchases. A caller that waited on the
     * mutex while another connected finds the client ready, never enters the loop, keeps
     * isConnectionSuccess false and so skips a second queryPurchases.
     */
    internal suspend fun startConnection() {
        if (billingClient.isReady) return
        var isConnectionSuccess = false
        connectionMutex.withLock {
            // Retry every second until the client reports it is ready
            while (!billingClient.isReady) {
                try {
                    // isConnectionSuccess turns true once a call returns without throwing; the
                    // loop still checks isReady and keeps calling until it reports true.
                    billingClient.startConnection()
                    isConnectionSuccess = true
                } catch (throwable: Throwable) {
                    // A throw waits one second before the next attempt; there is no attempt limit.
                    delay(1000)
                }
            }
        }

        if (isConnectionSuccess) {
            queryPurchases()
        }
    }

    /**
     * Reads owned subscriptions and in-app items, keeps only PURCHASED ones and derives both flows
     * from them. A failed query counts as empty, so if both fail the result is the same as owning
     * nothing.
     */
    internal suspend fun queryPurchases() {
        val subsSubscriptionsPurchased: List<Purchase> = try {
            billingClient.queryPurchasesAsync(
                skuType = BillingClient.SkuType.SUBS
            )
        } catch (ex: Throwable) {
            emptyList()
        }
        Timber.d("Subscriptions purchased: " + subsSubscriptionsPurchased.joinToString { "\n" + it.originalJson + "\n" })

        val inappPurchased: List<Purchase> = try {
            billingClient.queryPurchasesAsync(
                skuType = BillingClient.SkuType.INAPP
            )
        } catch (ex: Throwable) {
            emptyList()
        }
        Timber.d("InApps purchased: " + inappPurchased.joinToString { "\n" + it.originalJson + "\n" })

        // Since only PURCHASED entries remain, processPurchasesExtendedStatus reports PURCHASED
        // exactly when this list is non-empty.
        val purchases =
            (subsSubscriptionsPurchased + inappPurchased).filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

        purchases.forEach { purchase -> acknowledgePurchaseIfRequired(purchase) }

        processPurchasesExtendedStatus(purchases)

        // Goes through setHasPremium, so forced-premium rules can still turn the result to true.
        setHasPremium(purchases.isNotEmpty())

        // With no billing purchases, the selnodex profile gets a chance to grant premium; its
        // errors are swallowed, leaving the values already set above.
        if (purchases.isEmpty()) {
            try {
                performSelnodexPurchasesHack()
            } catch (e: Throwable) {
                //do nothing
            }
        }
    }

    /**
     * Premium when the profile lists any non-subscription item or any active subscription;
     * otherwise an inactive subscription with an unsubscribedAt value marks the user as a former
     * subscriber.
     */
    private suspend fun performSelnodexPurchasesHack() {
        val selnodexProfile = moduleSelnodex.getProfile()

        val selnodexNonSubscriptions =
            selnodexProfile.nonSubscriptions.values.flatten()
        val selnodexSubscriptions =
            selnodexProfile.subscriptions.values.toList()

        Timber.d(
            selnodexNonSubscriptions.joinToString(System.lineSeparator()) + System.lineSeparator() +
                    selnodexSubscriptions.joinToString(System.lineSeparator())
        )

        // For example, 0 non-subscription entries and 3 subscriptions of which 1 is active gives 0
        // + 1 = 1 > 0, so premium.
        val isPremium = selnodexNonSubscriptions.size + selnodexSubscriptions.count { it.isActive } > 0

        setHasPremium(isPremium)

        if (isPremium) {
            setPremiumExtendedStatus(ExtendedPurchaseStatus.PURCHASED)
        } else {
            val previousSubscription =
                selnodexSubscriptions.find { it.unsubscribedAt != null && !it.isActive }
            if (previousSubscription != null) {
                setPremiumExtendedStatus(ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS)
            } else {
                setPremiumExtendedStatus(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS)
            }
        }
    }

    /**
     * Handles only PURCHASED purchases not yet acknowledged; the work is launched, so the caller
     * does not wait for it.
     */
    internal fun acknowledgePurchaseIfRequired(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            coroutineScope.launch {
                var isAcknowledgeSucceed = false
                // Retries once a minute until the billing client reports OK, with no attempt
                // limit; continue after success just ends the loop, since the condition is now
                // false.
                while (!isAcknowledgeSucceed) {
                    isAcknowledgeSucceed = acknowledgePurchase(purchase)
                    if (isAcknowledgeSucceed) continue
                    delay(1.minutes.inWholeMilliseconds)
                }
            }
        }
    }

    /**
     * Returns false on any response other than OK, after logging it wrapped in
     * BillingClientAcknowledgeException, so the caller can retry.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val billingResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams)

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val exception = BillingClientAcknowledgeException(billingResult)
            Timber.e(exception)
            return false
        }

        return true
    }

    /**
     * Ensures a connection, fetches the SKU details as a subscription and opens the purchase
     * screen; the outcome is not returned here but arrives through listenerPurchasesUpdated.
     */
    private suspend fun subscribeToPremiumSubscription(
        activity: Activity,
        subscriptionPlan: PremiumProduct
    ) {
        startConnection()
        val subscriptionSku =
            billingClient.querySkuDetailsAsync(
                sku = subscriptionPlan.productId,
                skuType = BillingClient.SkuType.SUBS
            )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(subscriptionSku)
            .build()

        // Launching the flow shows UI over the activity, so it runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * Dispatches by product type; the two branches differ only in the SKU type used for the
     * details query.
     */
    override suspend fun purchaseProduct(activity: Activity, product: PremiumProduct) {
        when (product.productType) {
            PremiumProductType.SUBSCRIPTION -> subscribeToPremiumSubscription(activity, product)
            PremiumProductType.ONETIME -> purchaseOneTimeProduct(activity, product)
        }
    }

    /**
     * Same steps as subscribeToPremiumSubscription, but queries the product as an in-app item.
     */
    private suspend fun purchaseOneTimeProduct(activity: Activity, product: PremiumProduct) {
        startConnection()
        val subscriptionSku =
            billingClient.querySkuDetailsAsync(
                sku = product.productId,
                skuType = BillingClient.SkuType.INAPP
            )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(subscriptionSku)
            .build()

        withContext(Dispatchers.Main) {
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * PURCHASED if any purchase is in that state; otherwise subscription purchase history decides
     * whether the user was ever subscribed. A failed history query is treated as never purchased.
     */
    private suspend fun processPurchasesExtendedStatus(purchasesList: List<Purchase>) {
        if (purchasesList.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            setPremiumExtendedStatus(ExtendedPurchaseStatus.PURCHASED)
            return
        }

        val purchaseHistoryRecords = try {
            billingClient.queryPurchaseHistoryAsync(
                skuType = BillingClient.SkuType.SUBS
            )
        } catch (ex: Throwable) {
            setPremiumExtendedStatus(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS)
            return
        }

        if (purchaseHistoryRecords.isNotEmpty()) {
            setPremiumExtendedStatus(ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS)
        } else {
            setPremiumExtendedStatus(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS)
        }
    }

    /**
     * Always returns false; purchase results come through the billing listener, not activity
     * results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        false

    /**
     * Updates the flow and then persists the value, so the next construction starts from it.
     */
    internal fun setPremiumExtendedStatus(status: ExtendedPurchaseStatus) {
        premiumExtendedStatusMutableStateFlow.value = status
        setPremiumExtendedStatusCached(status)
    }

    /**
     * Forcing order: the infinite one-time flag (only while the remote config switch is on), then
     * the profile id list, then the device id list; only when none matches is value used. For
     * example, value false with the profile id listed still stores true.
     */
    internal suspend fun setHasPremium(value: Boolean) {
        if (remoteConfigRepository.isOneTimePurchaseHackEnabled && profileStorage.isInfiniteOneTimeProductPurchased) {
            hasPremiumMutableStateFlow.value = true
            setHasPremiumCached(true)
        } else {
            if (remoteConfigRepository.usersWithForcedPremiumByProfileId.contains(profileStorage.profileId)) {
                hasPremiumMutableStateFlow.value = true
                setHasPremiumCached(true)
            } else {
                if (remoteConfigRepository.usersWithForcedPremiumByDeviceId.contains(
                        amplitudeDeviceIdProvider.deviceId()
                    )
                ) {
                    hasPremiumMutableStateFlow.value = true
                    setHasPremiumCached(true)
                } else {
                    hasPremiumMutableStateFlow.value = value
                    setHasPremiumCached(value)
                }
            }
        }
    }

    /**
     * Keys under which both cached values are stored in sharedPreferences.
     */
    companion object {
        private const val KEY_HAS_PREMIUM = "has_premium_subscription"
        private const val KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS =
            "premium_subscription_extended_purchase_status"
    }
}
