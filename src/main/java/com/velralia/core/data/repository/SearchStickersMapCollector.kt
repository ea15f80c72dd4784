/*
 * Runs an emoji search each time an active-faces value arrives. The search uses the locale and
 * query of the owning SearchStickersMapped. The emojis found are turned into stickers for both
 * faces in that value, and the resulting list is emitted downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

internal class SearchStickersMapCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val mapped: SearchStickersMapped
) : FlowCollector<FaceRepository.ActiveFaces> {
    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        // A null query is searched as an empty string, so a value is still emitted.
        val emojis = mapped.repository.stickerSearchTfIdfHelper.searchEmojis(mapped.locale, mapped.query ?: "")

        val stickerPacks = mapped.repository.emojisToStickers(
            mapped.locale,
            emojis,
            value.faceMyself,
            value.faceFriend
        )

        collector.emit(stickerPacks)
    }
}
