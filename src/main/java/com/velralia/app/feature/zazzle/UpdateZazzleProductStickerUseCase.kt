/*
 * Sets the sticker on the Zazzle product selection unless it is paid and the user lacks premium,
 * and reports which case happened.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.search.SearchStickerUseCase

class UpdateZazzleProductStickerUseCase(
    private val repositoryBilling: BillingRepository,
    private val useCaseSelectZazzleProductSticker: SelectZazzleProductStickerUseCase,
    private val useCaseSearchSticker: SearchStickerUseCase,
) {

    fun updateSticker(sticker: Sticker) : UpdateStickerResult {
        // Free stickers pass regardless of billing; a blocked paid sticker leaves the current
        // selection unchanged.
        if (sticker.emoji.isPaid && !repositoryBilling.hasPremium) {
            return UpdateStickerResult.PremiumRrequired
        }

        this.useCaseSelectZazzleProductSticker.sticker = sticker
        return UpdateStickerResult.Updated
    }

    suspend fun searchAndUpdateSticker() : UpdateStickerResult {
        // The searched sticker goes through the same premium check as a sticker chosen directly.
        return updateSticker(useCaseSearchSticker.searchSticker())
    }

    enum class UpdateStickerResult {
        PremiumRrequired,
        Updated,
    }

}
