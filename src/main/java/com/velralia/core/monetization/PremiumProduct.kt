package com.velralia.core.monetization

/**
 * A product a paywall sells, with its labels ready to show. Prices are display strings in the
 * store's currency; weeklyPrice and monthlyPrice are null for one-time products.
 */
interface PremiumProduct {
    val productId: String
    val productType: PremiumProductType
    val price: String?
    val period: BillingPeriod?
    val weeklyPrice: String?
    val monthlyPrice: String?
    val introductoryPrice: String?
    val introductoryPriceDiscount: String?
    val hasFreeTrialPeriod: Boolean
}
