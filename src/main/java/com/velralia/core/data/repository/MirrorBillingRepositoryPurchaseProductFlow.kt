/*
 * Starts the billing purchase screen on the given activity through the repository's billing client
 * and returns that call's result.
 */
package com.velralia.core.data.repository

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams

internal fun MirrorBillingRepository.launchPurchaseFlow(
    activity: Activity,
    billingFlowParams: BillingFlowParams
) = billingClient.launchBillingFlow(activity, billingFlowParams)
