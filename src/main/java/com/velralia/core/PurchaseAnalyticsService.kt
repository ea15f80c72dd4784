/*
 * Reports a completed Play purchase to three analytics sinks: a Mira event with a server-converted
 * price, a Yandex Metrica revenue record carrying the signed receipt, and a Firebase purchase
 * event. The exchange rate is fetched first, and the sinks are then fed in that order.
 */
package com.velralia.core

import android.os.Bundle
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import kotlinx.coroutines.rx2.await
import java.util.Currency

class PurchaseAnalyticsService(
    private val mira: Mira,
    private val networkService: MirrorNetworkService,
    private val firebaseAnalytics: FirebaseAnalytics
) {

    suspend fun sendAnalytics(purchase: Purchase, skuDetails: SkuDetails) {
        val currency = try {
            networkService.currency(skuDetails.priceCurrencyCode).await()
        } catch (_: Throwable) {
            // If the rate lookup fails, no sink receives the purchase.
            return
        }

        // Exceptions are swallowed here, so a throw in one step silently skips every later report.
        runCatching {
            // Price converted with the exchange rate returned by the server
            val amount = skuDetails.priceAmountMicros / (currency.rate * 1_000_000)
            // This uses the default locale, so the decimal separator may be a comma.
            val purchaseAmount = "%.3f".format(amount)
            mira.logEventSubscriptionPurchased(skuDetails.sku, purchaseAmount)

            val yandexMetricaReceipt = Revenue.Receipt.newBuilder()
                .withData(purchase.originalJson)
                .withSignature(purchase.signature)
                .build()
            // An unknown currency code makes getInstance throw, which ends the block before
            // Firebase.
            Currency.getInstance(skuDetails.priceCurrencyCode)?.let {
                val revenue = Revenue.newBuilderWithMicros(skuDetails.priceAmountMicros, it)
                    .withProductID(skuDetails.sku)
                    .withQuantity(1)
                    .withReceipt(yandexMetricaReceipt)
                    .withPayload("{\"source\":\"Google Play\"}")
                    .build()
                YandexMetrica.reportRevenue(revenue)
            }

            val bundle = Bundle()
            bundle.putString("affiliation", "Google Store")
            bundle.putString("currency", skuDetails.priceCurrencyCode)
            // The price is sent in the original currency's major units, for example 4,990,000
            // micros becomes 4.99.
            bundle.putDouble("value", skuDetails.priceAmountMicros / 1_000_000.0)
            firebaseAnalytics.logEvent("purchase", bundle)
        }
    }
}
