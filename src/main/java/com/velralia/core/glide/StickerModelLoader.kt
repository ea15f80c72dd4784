/*
 * Registers stickers as a Glide model type. The factory creates the loader, and the loader pairs
 * each requested sticker with a signature used as the cache key and a fetcher that performs the
 * download.
 */
package com.velralia.core.glide

import android.content.Context

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Sticker

import java.io.InputStream

class StickerModelLoader(private val context: ApplicationContext) :
    ModelLoader<Sticker, InputStream> {

    override fun buildLoadData(
        model: Sticker,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // Width, height and options are ignored. A new StickerDataFetcher is made for every load,
        // while StickerSignature supplies the source key.
        return ModelLoader.LoadData(
            StickerSignature(context, model),
            StickerDataFetcher(context, model)
        )
    }

    /**
     * Accepts every sticker, so this loader is always used for the type.
     */
    override fun handles(model: Sticker): Boolean {
        return true
    }

    class Factory(context: Context) : ModelLoaderFactory<Sticker, InputStream> {
        /**
         * Wrapped once per factory and shared by every loader it builds.
         */
        private val context = ApplicationContext(context)

        override fun build(multiFactory: MultiModelLoaderFactory): StickerModelLoader {
            return StickerModelLoader(context)
        }

        /**
         * Nothing is held that needs releasing.
         */
        override fun teardown() {}
    }
}
