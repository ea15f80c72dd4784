/*
 * Opens the billing purchase flow over the activity and returns the client's immediate
 * BillingResult.
 */
package com.velralia.core.data.repository

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult

suspend fun MirrorBillingRepository.subscribeToPremiumSubscriptionFlow(activity: Activity, billingFlowParams: BillingFlowParams): BillingResult =
    billingClient.launchBillingFlow(activity, billingFlowParams)
