/*
 * Combines the shared sticker selection with a local colour index into the page state. Whenever
 * SelectZazzleProductStickerUseCase holds a sticker other than the product's own,
 * SelectedZazzleProductInteractor rebuilds the product for it. Colour picks and the store button
 * read the latest state. The view model's own scope keeps the state flowing and is cancelled in
 * onCleared.
 */
package com.velralia.app.feature.zazzle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * One product's page: its colours, the sticker printed on it and the way to its store page. The
 * product comes in the saved state under ZazzleProductDetailsFragment.ARGUMENT_PRODUCT.
 */
class ZazzleProductDetailsViewModel(
    handle: SavedStateHandle,
    private val selectedProductInteractor: SelectedZazzleProductInteractor,
    private val selectZazzleProductStickerUseCase: SelectZazzleProductStickerUseCase,
    private val openZazzleStoreUseCase: OpenZazzleStoreUseCase,
    private val mira: Mira,
    private val navigator: ZazzleNavigator
) : ViewModel() {

    /**
     * Assumes product.colors is not empty: index 0 is the start, and selectedColor throws for an
     * index out of range.
     */
    data class State(val product: ZazzleProduct, val selectedColorIndex: Int) {
        val selectedColor: ZazzleProduct.Color get() = product.colors[selectedColorIndex]
    }

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Throws if the handle lacks the product, which happens only when the fragment was built
     * without newInstance.
     */
    private val productInitial: ZazzleProduct = handle.get<ZazzleProduct>(ZazzleProductDetailsFragment.ARGUMENT_PRODUCT)!!

    /**
     * Kept across sticker changes, so it points at the same position in the rebuilt product's
     * colours.
     */
    private val selectedColorIndexMutableStateFlow = MutableStateFlow(0)

    init {
        // The page starts with the product's own sticker; the picker replaces it later.
        selectZazzleProductStickerUseCase.sticker = productInitial.sticker
    }

    /**
     * Another sticker rebuilds the product's image and store URLs for every colour.
     */
    val stateFlow: StateFlow<State> = combine(
        selectZazzleProductStickerUseCase.stickerStateFlow,
        selectedColorIndexMutableStateFlow
    ) { sticker, colorIndex ->
        val product = if (sticker == null || sticker == productInitial.sticker) {
            // For example, a null sticker or the product's own sticker skips the rebuild and keeps
            // the passed product.
            productInitial
        } else {
            selectedProductInteractor.updateProduct(productInitial, sticker)
        }
        State(product, colorIndex)
    }.stateIn(coroutineScope, SharingStarted.Eagerly, State(productInitial, 0))

    fun onColorSelected(color: ZazzleProduct.Color) {
        // Matched by id, because after a sticker change the state holds rebuilt Color objects.
        // With colours a, b, c, picking b gives index 1; an unknown id gives -1, which is ignored.
        val index = stateFlow.value.product.colors.indexOfFirst { it.id == color.id }
        if (index >= 0) {
            selectedColorIndexMutableStateFlow.value = index
        }
    }

    fun onChangeStickerClicked() {
        navigator.navigateToStickerSelector()
    }

    fun onOpenStoreClicked() {
        // Uses the current state's colour, so the store opens the variant with the chosen sticker.
        openZazzleStoreUseCase.openStore(stateFlow.value.selectedColor)
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the combine that stateIn started eagerly; without this it would keep running after
        // the screen is gone.
        coroutineScope.cancel()
    }
}
