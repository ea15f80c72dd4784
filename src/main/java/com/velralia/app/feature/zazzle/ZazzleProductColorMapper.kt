/*
 * Turns a product, a color and a sticker into image and store URLs by filling the templates from
 * remote config.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import java.net.URLEncoder

class ZazzleProductColorMapper(
    private val repositoryRemoteCofig: RemoteConfigRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository,
) {

    data class Urls(val imageUrl: String, val storeUrl: String)

    /**
     * Each placeholder is replaced literally and only at its first occurrence, and a placeholder
     * missing from a template leaves that template unchanged. The image URL takes the sticker URL
     * raw. The store URL takes it URL-encoded in UTF-8, so a space becomes + and / becomes %2F,
     * and it also gets the platform.
     */
    fun toZazzleUrls(productId: String, colorId: String, sticker: Sticker): Urls {
        /**
         * One render without background at size 1280 feeds both URLs.
         */
        val stickerImageUrl = repositoryStickerImageUrl.getStickerImageUrl(
            sticker,
            size = 1280
        )

        // Build image url.
        val imageUrl = repositoryRemoteCofig.getZazzleImageUrlTemplate()
            .replaceFirst("%PRODUCT_ID%", productId)
            .replaceFirst("%COLOR_ID%", colorId)
            .replaceFirst("%IMAGE_URL%", stickerImageUrl)

        // Encode sticker image url.
        val encodeStickerImageUrl = URLEncoder.encode(stickerImageUrl, "UTF-8")

        //Build store url.
        val storeUrl = repositoryRemoteCofig.getZazzleStoreUrlTemplate()
            .replaceFirst("%PRODUCT_ID%", productId)
            .replaceFirst("%COLOR_ID%", colorId)
            .replaceFirst("%IMAGE_URL%", encodeStickerImageUrl)
            .replaceFirst("%PLATFORM%", ZAZZLE_PLATFORM)

        return Urls(imageUrl, storeUrl)
    }

    companion object {
        /**
         * This value fills %PLATFORM% in the store template only.
         */
        private const val ZAZZLE_PLATFORM = "android"
    }
}
