package com.velralia.core.search

import com.velralia.core.data.Sticker

/**
 * Lets the user find a sticker on the search screen and gives back the one tapped.
 */
interface SearchStickerUseCase {
    suspend fun searchSticker(): Sticker
}
