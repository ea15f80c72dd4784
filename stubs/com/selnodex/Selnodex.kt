// Stand-in for the Selnodex subscription SDK (com.selnodex, not served by Maven Central): a billing
// service with no store behind it. It keeps the profile (ids in the SDK's preference keys), answers
// every paywall asked for with the store's products, and owns nothing: a purchase fails unless a
// test's own call (setPurchasesSucceedForTesting) lets it succeed, which then makes the product
// owned.
package com.selnodex

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexConfig
import com.selnodex.models.SelnodexEligibility
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexProfileParameters
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.models.SelnodexSubscriptionUpdateParameters
import com.selnodex.utils.APP_KEY
import com.selnodex.utils.CUSTOMER_USER_ID
import com.selnodex.utils.PROFILE_ID
import com.selnodex.utils.SelnodexResult
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

object Selnodex {
    private const val TAG = "Selnodex"
    private const val PREFERENCES_NAME = "selnodex"

    /**
     * The products the store sells (the app's subscription plans), in US dollars. The weekly one
     * starts with a free 3-day trial.
     */
    private val storeProducts = listOf(
        StoreProduct("09082019_weekly", "2.99", SelnodexPeriodUnit.WEEK, 1, freeTrialDays = 3),
        StoreProduct("premium072019", "9.99", SelnodexPeriodUnit.MONTH, 1, freeTrialDays = 0),
        StoreProduct("09092019_yearly", "39.99", SelnodexPeriodUnit.YEAR, 1, freeTrialDays = 0),
    )

    private var sharedPreferences: SharedPreferences? = null
    private var profile = SelnodexProfile(UUID.randomUUID().toString(), null, emptyMap(), emptyMap())
    private var onProfileUpdatedListener: ((SelnodexProfile) -> Unit)? = null
    private val integrationIdentifiers = mutableMapOf<String, String>()
    private val customAttributes = mutableMapOf<String, String>()
    private val paywallRemoteConfigs = mutableMapOf<String, Map<String, Any?>>()
    private val loggedPaywallShowsMutable = mutableListOf<String>()
    private var purchasesSucceed = false

    /** Ids of the paywalls logged as shown, in order */
    val loggedPaywallShows: List<String>
        @Synchronized get() = loggedPaywallShowsMutable.toList()

    /** Restores the profile kept on this device, or starts a new anonymous one. */
    @Synchronized
    fun activate(context: Context, config: SelnodexConfig) {
        val preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        sharedPreferences = preferences
        val profileId = preferences.getString(PROFILE_ID, null) ?: profile.profileId
        preferences.edit()
            .putString(APP_KEY, config.sdkKey)
            .putString(PROFILE_ID, profileId)
            .apply()
        profile = profile.copy(profileId = profileId, customerUserId = preferences.getString(CUSTOMER_USER_ID, null))
    }

    /** Names the profile by the app's own user id; what the profile owns stays with it. */
    fun identify(customerUserId: String, callback: (SelnodexError?) -> Unit) {
        synchronized(this) {
            sharedPreferences?.edit()?.putString(CUSTOMER_USER_ID, customerUserId)?.apply()
            profile = profile.copy(customerUserId = customerUserId)
        }
        callback(null)
    }

    fun updateProfile(params: SelnodexProfileParameters, callback: (SelnodexError?) -> Unit) {
        synchronized(this) { customAttributes.putAll(params.customAttributes) }
        callback(null)
    }

    fun setIntegrationIdentifier(key: String, value: String, callback: (SelnodexError?) -> Unit) {
        synchronized(this) { integrationIdentifiers[key] = value }
        callback(null)
    }

    fun getProfile(callback: (SelnodexResult<SelnodexProfile>) -> Unit) {
        callback(SelnodexResult.Success(synchronized(this) { profile }))
    }

    /** Any paywall id is answered, offering every product of the store. */
    fun getPaywall(paywallId: String, callback: (SelnodexResult<SelnodexPaywall>) -> Unit) {
        val remoteConfig = synchronized(this) { paywallRemoteConfigs[paywallId] }
        callback(
            SelnodexResult.Success(
                SelnodexPaywall(
                    id = paywallId,
                    vendorProductIds = storeProducts.map { it.vendorProductId },
                    remoteConfig = remoteConfig?.let { SelnodexPaywall.RemoteConfig(it) },
                )
            )
        )
    }

    /** The paywall's products that the store sells, priced in the device's locale. */
    fun getPaywallProducts(paywall: SelnodexPaywall, callback: (SelnodexResult<List<SelnodexPaywallProduct>>) -> Unit) {
        val products = try {
            paywall.vendorProductIds.mapNotNull { id ->
                storeProducts.find { it.vendorProductId == id }?.toPaywallProduct(paywall.id)
            }
        } catch (e: Exception) {
            callback(SelnodexResult.Error(SelnodexError("Products of ${paywall.id} not read: $e")))
            return
        }
        callback(SelnodexResult.Success(products))
    }

    /**
     * Fails: there is no store to pay in. Once a test has called setPurchasesSucceedForTesting(true),
     * the product becomes owned instead (replacing the subscription named in subscriptionUpdateParams)
     * and the profile listener hears of it.
     */
    fun makePurchase(
        activity: Activity,
        product: SelnodexPaywallProduct,
        subscriptionUpdateParams: SelnodexSubscriptionUpdateParameters?,
        callback: (SelnodexResult<SelnodexPurchaseResult>) -> Unit,
    ) {
        val updatedProfile = synchronized(this) {
            if (!purchasesSucceed) {
                null
            } else {
                profile = profile.withPurchase(product, subscriptionUpdateParams)
                profile
            }
        }
        if (updatedProfile == null) {
            callback(SelnodexResult.Error(SelnodexError("No store to pay in: ${product.vendorProductId} not purchased")))
            return
        }
        onProfileUpdatedListener?.invoke(updatedProfile)
        callback(SelnodexResult.Success(SelnodexPurchaseResult(updatedProfile)))
    }

    /** Forgets the user: a new anonymous profile that owns nothing. */
    fun logout(callback: (SelnodexError?) -> Unit) {
        val newProfile = synchronized(this) {
            profile = SelnodexProfile(UUID.randomUUID().toString(), null, emptyMap(), emptyMap())
            integrationIdentifiers.clear()
            customAttributes.clear()
            sharedPreferences?.edit()
                ?.remove(CUSTOMER_USER_ID)
                ?.putString(PROFILE_ID, profile.profileId)
                ?.apply()
            profile
        }
        onProfileUpdatedListener?.invoke(newProfile)
        callback(null)
    }

    fun logShowPaywall(paywall: SelnodexPaywall) {
        synchronized(this) { loggedPaywallShowsMutable += paywall.id }
        Log.i(TAG, "Paywall shown: ${paywall.id}")
    }

    fun setOnProfileUpdatedListener(listener: (SelnodexProfile) -> Unit) {
        synchronized(this) { onProfileUpdatedListener = listener }
    }

    /** What the Selnodex dashboard would set for a paywall: the values the app lays it out by. */
    @Synchronized
    fun setPaywallRemoteConfig(paywallId: String, dataMap: Map<String, Any?>) {
        paywallRemoteConfigs[paywallId] = dataMap
    }

    /** Only for tests: lets purchases succeed (true) or fail as they do without a store (false). */
    @Synchronized
    fun setPurchasesSucceedForTesting(succeed: Boolean) {
        purchasesSucceed = succeed
    }

    private fun SelnodexProfile.withPurchase(
        product: SelnodexPaywallProduct,
        subscriptionUpdateParams: SelnodexSubscriptionUpdateParameters?,
    ): SelnodexProfile {
        val now = Date()
        if (product.subscriptionDetails == null) {
            val purchases = nonSubscriptions[product.vendorProductId].orEmpty() +
                SelnodexProfile.NonSubscription(product.vendorProductId, now)
            return copy(nonSubscriptions = nonSubscriptions + (product.vendorProductId to purchases))
        }
        val updated = subscriptions.toMutableMap()
        subscriptionUpdateParams?.let { params ->
            updated[params.oldVendorProductId]?.let { old ->
                updated[params.oldVendorProductId] = old.copy(isActive = false, unsubscribedAt = now)
            }
        }
        updated[product.vendorProductId] = SelnodexProfile.Subscription(product.vendorProductId, true, now, null)
        return copy(subscriptions = updated)
    }

    private class StoreProduct(
        val vendorProductId: String,
        val priceUsd: String,
        val periodUnit: SelnodexPeriodUnit,
        val numberOfPeriodUnits: Int,
        val freeTrialDays: Int,
    ) {
        fun toPaywallProduct(paywallId: String): SelnodexPaywallProduct {
            val period = SelnodexProductSubscriptionPeriod(periodUnit, numberOfPeriodUnits)
            val introductoryOfferPhases = if (freeTrialDays > 0) {
                listOf(
                    SelnodexPaywallProduct.PricingPhase(
                        price(BigDecimal.ZERO),
                        SelnodexProductSubscriptionPeriod(SelnodexPeriodUnit.DAY, freeTrialDays),
                    )
                )
            } else {
                emptyList()
            }
            return SelnodexPaywallProduct(
                vendorProductId = vendorProductId,
                paywallId = paywallId,
                price = price(BigDecimal(priceUsd)),
                productDetails = productDetails(vendorProductId, BillingClient.ProductType.SUBS),
                subscriptionDetails = SelnodexPaywallProduct.SubscriptionDetails(
                    subscriptionPeriod = period,
                    introductoryOfferPhases = introductoryOfferPhases,
                    introductoryOfferEligibility = if (introductoryOfferPhases.isEmpty()) {
                        SelnodexEligibility.NOT_APPLICABLE
                    } else {
                        SelnodexEligibility.ELIGIBLE
                    },
                ),
            )
        }

        private fun price(amount: BigDecimal): SelnodexPaywallProduct.Price {
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            format.currency = Currency.getInstance(CURRENCY_CODE)
            return SelnodexPaywallProduct.Price(amount, CURRENCY_CODE, format.format(amount))
        }
    }

    private const val CURRENCY_CODE = "USD"

    /** The billing library builds ProductDetails only from the store's JSON, through a non-public constructor. */
    private fun productDetails(productId: String, productType: String): ProductDetails {
        val json = JSONObject()
            .put("productId", productId)
            .put("type", productType)
            .put("title", productId)
            .put("name", productId)
            .put("description", "")
            .toString()
        val constructor = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(json)
    }
}
