/*
 * Creates the emoji adapter for the sticker constructor and hands it a factory that turns a
 * Sticker into a StickerImageUrlBuilder.
 */
package com.velralia.app

import com.velralia.app.adapters.sticker.constructor.StickerConstructorEmojiAdapter
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

object StickerConstructorEmojiAdapterProvider :
    (NoArgBindingKodein<Any>) -> StickerConstructorEmojiAdapter {
    /**
     * The adapter gets the factory, not a builder, so it can make a separate URL builder for each
     * Sticker it passes in; the argument type comes first, then the result type.
     */
    override fun invoke(kodein: NoArgBindingKodein<Any>) =
        StickerConstructorEmojiAdapter(
            kodein.Factory(
                TT(StickerConstructorEmojiAdapterProviderStickerTypeRef()),
                TT(StickerConstructorEmojiAdapterProviderStickerImageUrlBuilderTypeRef())
            )
        )
}
