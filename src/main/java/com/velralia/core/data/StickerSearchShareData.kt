package com.velralia.core.data

/**
 * A sticker chosen from search results to share.
 */
data class StickerSearchShareData(
    val sticker: Sticker
)
