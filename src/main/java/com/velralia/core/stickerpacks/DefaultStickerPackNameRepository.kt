package com.velralia.core.stickerpacks

/**
 * The name a new sticker pack gets before the user names it.
 */
interface DefaultStickerPackNameRepository {
    fun getDefaultStickerPackName(): String
}
