/*
 * Turns one ZazzleJsonProduct into a ZazzleProduct for a given face, or returns null when there is
 * nothing to show. First it picks the sticker id that matches the face's style and builds the
 * sticker through the sticker repository. Then it turns each color with a parsable hex into a
 * priced color, using image and store URLs from the color mapper. The product is dropped when the
 * style has no sticker id or when no color is left.
 */
package com.velralia.app.feature.zazzle

import android.graphics.Color
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.zazzle.ZazzleJsonProduct
import java.text.NumberFormat
import java.util.Locale

class ZazzleJsonProductMapper(
    private val repositorySticker: StickerRepository,
    private val repositoryString: StringRepository,
    private val mapperZazzleProductColor: ZazzleProductColorMapper
) {

    fun toZazzleProduct(
        locale: Locale,
        face: Face,
        currencyFormat: NumberFormat,
        currenyRate: Float,
        productJson: ZazzleJsonProduct
    ): ZazzleProduct? {
        // For example, an ANIME face whose product JSON has a null anime id returns null before
        // any sticker is built.
        val stickerId = when (face.style) {
            FaceStyle.KENGA -> productJson.sticker_id.kenga
            FaceStyle.MAU ->  productJson.sticker_id.mau
            FaceStyle.ANIME -> productJson.sticker_id.anime
        } ?: return null

        val sticker = repositorySticker.createStickerWithId(
            locale = locale,
            faceMyself = face,
            emojiId = stickerId.toString()
        )

        val colors = productJson.colors
            .mapNotNull { color ->
                // Colors with an unparsable hex value are skipped
                val colorInt = try { Color.parseColor(color.hex) } catch (e: Throwable) { null } ?: return@mapNotNull null

                val (urlColor, urlStoreColor) = mapperZazzleProductColor.toZazzleUrls(
                    productId = productJson.product_id,
                    colorId = color.id,
                    sticker = sticker
                )

                ZazzleProduct.Color(
                    id = color.id,
                    color = colorInt,
                    price = currencyFormat.format(color.price * currenyRate),
                    imageUrl = urlColor,
                    storeUrl = urlStoreColor
                )
            }
            .takeIf { it.isNotEmpty() } ?: return null

        return ZazzleProduct(
            id = productJson.product_id,
            name = repositoryString.getString("zazzle_product_id_${productJson.product_id}") ?: productJson.name,
            colors = colors,
            sticker = sticker
        )
    }
}
