/*
 * Builds a StickerConstructorEmotionAdapter and hands it a Kodein factory function whose argument
 * and result types are inferred from the adapter's constructor parameter.
 */
package com.velralia.app

import com.velralia.app.adapters.sticker.constructor.StickerConstructorEmotionAdapter
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.factory

object StickerConstructorEmotionAdapterBinding : (NoArgBindingKodein<Any>) -> StickerConstructorEmotionAdapter {
    override fun invoke(p1: NoArgBindingKodein<Any>): StickerConstructorEmotionAdapter = with(p1) {
        StickerConstructorEmotionAdapter(factory())
    }
}
