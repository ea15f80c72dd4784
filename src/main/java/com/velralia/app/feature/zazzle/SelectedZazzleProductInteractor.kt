/*
 * Rebuilds a Zazzle product around a newly chosen sticker: it logs the change, then regenerates
 * the image and store URLs for every color.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker
import com.velralia.mira.Mira

class SelectedZazzleProductInteractor(
    private val mapperZazzleProductColor: ZazzleProductColorMapper,
    private val mira: Mira,
) {

    fun updateProduct(product: ZazzleProduct, sticker: Sticker): ZazzleProduct {
        // isMiraAi is true exactly when the sticker carries a friend face.
        mira.logEventMerchStickerChanged(
            stickerId = sticker.emoji.id,
            isMiraAi = sticker.faceFriend != null,
        )

        // Each color keeps its other fields; only its two URLs, derived from the product id, color
        // id and sticker, are replaced.
        val zazzleProductColors: List<ZazzleProduct.Color> = product.colors.map { zazzleProductColor ->
            val (imageUrl, storeUrl) =
                mapperZazzleProductColor.toZazzleUrls(
                    productId = product.id,
                    colorId = zazzleProductColor.id,
                    sticker = sticker,
                )

            zazzleProductColor.copy(
                imageUrl = imageUrl,
                storeUrl = storeUrl,
            )
        }

        // Returns a copy holding the rebuilt colors and the new sticker, with all other fields
        // taken from the input product.
        return product.copy(
            colors = zazzleProductColors,
            sticker = sticker,
        )
    }

}
