package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import kotlinx.coroutines.channels.ReceiveChannel

class EmojisGridViewModel(
    private val repositoryBilling: BillingRepository
) : ViewModel() {

    /**
     * Obtained once at construction. As with any channel, each element goes to only one receiver.
     */
    val hasPremiumSubscriptionReceiveChannel: ReceiveChannel<Boolean> =
        repositoryBilling.hasPremiumReceiveChannel

    /**
     * Asks the repository on each call instead of caching the status.
     */
    fun getPurchaseStatus(): ExtendedPurchaseStatus {
        return repositoryBilling.premiumExtendedStatus
    }

}
