/*
 * Exposes billing state to the grid: premium status as a channel bound to viewModelScope, and the
 * extended purchase status read on each call.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.produceIn

class EmojisGridViewModel(
    private val repositoryBilling: BillingService
) : ViewModel() {

    /**
     * produceIn starts collecting at once, and the channel is cancelled when viewModelScope ends
     * as the ViewModel clears.
     */
    val hasPremiumSubscriptionReceiveChannel: ReceiveChannel<Boolean> =
        repositoryBilling.hasPremiumFlow.produceIn(viewModelScope)

    fun getPurchaseStatus(): ExtendedPurchaseStatus {
        return repositoryBilling.premiumExtendedStatus
    }

}
