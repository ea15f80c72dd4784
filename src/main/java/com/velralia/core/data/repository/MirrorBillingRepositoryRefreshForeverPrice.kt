/*
 * Posts the FOREVER product's price to its live data, and posts "?" if getting the price throws.
 */
package com.velralia.core.data.repository

internal suspend fun MirrorBillingRepository.refreshForeverProductPrice() {
    foreverProductPriceMutableLive.postValue(
        runCatching { getPremiumProductPrice(MirrorProduct.FOREVER) }
            .getOrDefault("?")
    )
}
