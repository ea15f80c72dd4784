/*
 * Reports a completed subscription purchase to up to three analytics sinks. Mira gets the price in
 * US dollars, converted with a rate fetched from MirrorApiRepository; AppMetrica gets a revenue
 * record carrying the Play receipt; AnalyticsService gets the local-currency amount. One overload
 * takes a Play Billing purchase with its SkuDetails; the other takes a SelnodexPaywallProduct and
 * has no AppMetrica step. Both fetch the rate first, so a failed lookup skips every later report,
 * and any error is logged rather than thrown.
 */
package com.velralia.app.monetization

import com.selnodex.models.SelnodexPaywallProduct
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.velralia.core.AnalyticsService
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.Mira
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.Revenue
import java.math.BigDecimal
import java.math.MathContext
import java.util.Currency
import timber.log.Timber

class PurchaseAnalyticsService(private val mira: Mira,
                               private val repositoryMirrorApi: MirrorApiRepository,
                               private val serviceAnalytics: AnalyticsService) {
    suspend fun sendAnalytics(purchase: Purchase?, skuDetails: SkuDetails) {
        try {
            val priceCodeCyrrency = skuDetails.priceCurrencyCode
            val oneDollar = repositoryMirrorApi.getOneDollarPrice(priceCodeCyrrency)
            // Price in US dollars: micros divided by the local price of one dollar
            val priceInUDS =
                skuDetails.priceAmountMicros / (oneDollar.rate * 1_000_000.0)
            // The price is formatted to three decimals; for example, 149_000_000 micros at a rate
            // of 74.5 gives "2.000".
            mira.logEventSubscriptionPurchased(
                skuDetails.sku,
                ("%.3f".format(priceInUDS))
            )

            if (purchase != null) {
                val receipt = Revenue.Receipt.newBuilder()
                    .withData(purchase.originalJson)
                    .withSignature(purchase.signature)
                    .build()
                // An unknown currency code makes getInstance throw, which lands in the catch
                // below.
                Currency.getInstance(skuDetails.priceCurrencyCode)?.let { currency ->
                    val revenue = Revenue.newBuilder(skuDetails.priceAmountMicros, currency)
                        .withProductID(skuDetails.sku)
                        .withQuantity(1)
                        .withReceipt(receipt)
                        .withPayload("{\"source\":\"Google Play\"}")
                        .build()
                    AppMetrica.reportRevenue(revenue)
                }
            }
            // Converts micros to whole currency units, so 149_000_000 becomes 149.0.
            serviceAnalytics.logPurchase(
                "Google Store",
                priceCodeCyrrency,
                skuDetails.priceAmountMicros / 1_000_000.toDouble()
            )
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    suspend fun sendAnalytics(paywallProduct: SelnodexPaywallProduct) {
        try {
            val oneDollar = repositoryMirrorApi.getOneDollarPrice(paywallProduct.price.currencyCode)
            // DECIMAL64 caps the quotient at 16 digits, so a non-terminating result such as 10 / 3
            // rounds instead of throwing ArithmeticException.
            val priceInUDS = paywallProduct.price.amount.divide(
                BigDecimal.valueOf(oneDollar.rate.toDouble()),
                MathContext.DECIMAL64
            )
            mira.logEventSubscriptionPurchased(
                paywallProduct.vendorProductId,
                "%.3f".format(priceInUDS)
            )
            // The amount is already in currency units, so no micros division is applied here.
            serviceAnalytics.logPurchase(
                "Google Store",
                paywallProduct.price.currencyCode,
                paywallProduct.price.amount.toDouble()
            )
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }
}
