/*
 * Bundles suggestion, local and external sticker packs with their sticker lists into one value.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion

/**
 * Suggestion packs also carry a separate list of names. Each kind of pack has its own nested
 * List<List<Sticker>> field.
 */
data class StickerPacksWithStickers(
    val suggestionStickerPacks: List<StickerPackSuggestion>,
    val suggestionStickerPacksNames: List<String>,
    val suggestionStickerPacksStickers: List<List<Sticker>>,
    val localStickerPacks: List<StickerPackLocal>,
    val localStickerPacksStickers: List<List<Sticker>>,
    val externalStickerPacks: List<StickerPackExternal>,
    val externalStickerPacksStickers: List<List<Sticker>>,
)
