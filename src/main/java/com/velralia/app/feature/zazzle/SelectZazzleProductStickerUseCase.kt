package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The sticker printed on the product being looked at: the sticker picker sets it, the product
 * details screen follows it.
 */
class SelectZazzleProductStickerUseCase {

    private val stickerMutableStateFlow = MutableStateFlow<Sticker?>(null)
    val stickerStateFlow: StateFlow<Sticker?> = stickerMutableStateFlow

    var sticker: Sticker?
        get() = stickerMutableStateFlow.value
        set(value) {
            stickerMutableStateFlow.value = value
        }
}
