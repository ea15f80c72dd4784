/*
 * Supplies the create-sticker-pack context as a no-argument function that reads it from its finder
 * on every call.
 */
package com.velralia.app

import com.velralia.app.kodein.CreateStickerPackContext
import com.velralia.app.kodein.CreateStickerPackContextFinder

object CreateStickerPackContextBinding: () -> CreateStickerPackContext {

    override operator fun invoke(): CreateStickerPackContext {
        return CreateStickerPackContextFinder.context
    }
}
