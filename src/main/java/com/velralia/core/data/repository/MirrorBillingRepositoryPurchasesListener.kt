/*
 * Handles purchase updates from the billing library by running all the work in the repository's
 * coroutine scope. With an OK result, each purchase is processed. A purchase in the PURCHASED
 * state marks premium as owned, and analytics are sent after its product details are looked up. A
 * lost service connection is logged and a new connection is started. An already-owned item leads
 * to a fresh query of purchases, and any other code is only logged.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.launch
import timber.log.Timber

internal class MirrorBillingRepositoryPurchasesListener(
    private val repository: MirrorBillingRepository
) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        with(repository) {
            // The callback returns at once, and the handling runs later in this coroutine.
            coroutineScope.launch {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // An OK result with a null purchase list does nothing.
                        purchases?.forEach {
                            processPurchase(it)

                            // Purchases in any other state are still processed, but they do not
                            // set premium status.
                            if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                setPremiumExtendedStatus(ExtendedPurchaseStatus.PURCHASED)
                                setHasPremium(true)
                            }

                            // send analytics
                            launch {
                                runCatching {
                                    // Only the FOREVER sku is looked up as a one-time product;
                                    // every other sku is looked up as a subscription.
                                    val productType =
                                        if (it.sku == MirrorProduct.FOREVER.skuId) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS

                                    val skuDetails = billingClient.querySkuDetailsAsync(
                                        SkuDetailsParams.newBuilder()
                                            .setSkusList(listOf(it.sku))
                                            .setType(productType)
                                            .build()
                                    )

                                    // Only the first details entry goes to analytics, and a lookup
                                    // that yields no entry fails into the log.
                                    servicePurchaseAnalytics.sendAnalytics(it, skuDetails[0])
                                }.onFailure(Timber::e)
                            }
                        }
                    }
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                        Timber.e(
                            BillingClientException(
                                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                            )
                        )
                        // reconnect to the billing service
                        launch { startConnection() }
                    }
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        // Refreshes the known purchases instead of treating this code as an error.
                        queryPurchases()
                    }
                    else -> {
                        Timber.e(BillingClientException(billingResult.responseCode))
                    }
                }
            }
        }
    }
}
