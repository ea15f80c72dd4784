package com.velralia.core.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.velralia.core.data.Sticker

import java.io.InputStream

/**
 * The app's Glide module (GlideApp's source): lets a [Sticker] be loaded like any other model.
 */
@GlideModule
class MirrorAppGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Prepended so the sticker loader is asked before Glide's own loaders.
        registry.prepend(Sticker::class.java, InputStream::class.java, StickerModelLoader.Factory(context))
    }
}
