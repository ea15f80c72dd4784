package com.velralia.core.data.repository

import android.app.Activity
import android.content.Intent
import com.velralia.core.monetization.PremiumProduct
import com.velralia.mira.MiraSubscriptionStatus
import kotlinx.coroutines.flow.Flow

/**
 * The store behind premium: it keeps the premium state and makes purchases.
 */
interface BillingService {
    val hasPremiumFlow: Flow<Boolean>

    val premiumExtendedStatusFlow: Flow<ExtendedPurchaseStatus>

    val premiumExtendedStatus: ExtendedPurchaseStatus

    fun start()

    fun refresh()

    suspend fun purchaseProduct(activity: Activity, product: PremiumProduct)

    fun setActivity(activity: Activity)

    /**
     * True when the result belonged to a purchase flow and was handled.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}

/**
 * One-to-one mapping. The exhaustive when stops compiling if a status is added.
 */
val ExtendedPurchaseStatus.mira: MiraSubscriptionStatus
    get() = when (this) {
        ExtendedPurchaseStatus.PURCHASED -> MiraSubscriptionStatus.PURCHASED
        ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS -> MiraSubscriptionStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS
        ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS -> MiraSubscriptionStatus.NOT_PURCHASED_AND_NEVER_WAS
    }
