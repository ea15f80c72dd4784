/*
 * Backs the products screen by sharing the product list as a StateFlow and exposing promo-code
 * text and banner visibility from remote config. It handles clicks by navigating to a product's
 * details or copying the promo code. The list is shared in the view model's own scope, which
 * onCleared cancels.
 */
package com.velralia.app.feature.zazzle

import android.view.View
import androidx.lifecycle.ViewModel
import com.velralia.core.data.repository.RemoteConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.stateIn

class ZazzleProductsViewModel(
    useCaseGetZazzleProducts: GetZazzleProductsFlowUseCase,
    private val navigator: ZazzleNavigator,
    private val useCaseCopyPromocodeToClipboard: CopyPromocodeToClipboardUseCase,
    private val repositoryRemoteConfig: RemoteConfigRepository,
) : ViewModel() {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Upstream errors become an empty list, and Lazily starts collection at the first subscriber
     * and keeps it running until the scope is cancelled.
     */
    val productsFlow: StateFlow<List<ZazzleProduct>> = useCaseGetZazzleProducts.getProductsFlow()
        .catch { emit(emptyList()) }
        .stateIn(coroutineScope, SharingStarted.Lazily, emptyList())

    /**
     * Read once at construction, so promoCode and promoCodeDiscount stay fixed for the view
     * model's lifetime, while discountBannerVisibility rereads its flag on each access.
     */
    private val zazzlePromocode = repositoryRemoteConfig.zazzlePromocode

    val promoCode = zazzlePromocode?.promocode

    /**
     * For example, a discount of 15 gives "-15", and the value is null when there is no promo
     * code.
     */
    val promoCodeDiscount = zazzlePromocode?.let { "-${it.discount}" }

    val discountBannerVisibility: Int get() =
        if (repositoryRemoteConfig.isZazzleDiscountBannerEnabled && zazzlePromocode != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun onProductClicked(product: ZazzleProduct) {
        navigator.navigateToProductDetails(product = product)
    }

    fun onDiscountBannerClicked() {
        // Does nothing when remote config supplies no promo code.
        promoCode?.let(useCaseCopyPromocodeToClipboard::copyPromoCodeToClipboard)
    }

}
