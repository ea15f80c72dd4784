/*
 * For one own face, builds the flow of suggestion emojis for a sticker pack suggestion and
 * collects it as sticker lists into the given collector. With no friend face only the memojis flow
 * is used. Otherwise the memojis and friendmojis flows are zipped and concatenated. The resulting
 * flow goes through SuggestionStickersMapped, so every emoji list is converted to stickers before
 * it is emitted.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackSuggestion

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.zip

/**
 * Для каждого нового своего лица заново собирает эмодзи подсказки (вместе с эмодзи друга, если он есть)
 * и превращает их в стикеры
 */
internal class SuggestionStickersFlatMapLatest(
    val repository: StickerRepository,
    val locale: Locale,
    val suggestion: StickerPackSuggestion,
    val faceFriend: Face?
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<Sticker>>,
        faceMyself: Face
    ) {
        val emojisFlow = if (faceFriend == null) {
            repository.repositoryEmojiSuggestions.getMemojisFlow(locale, faceMyself, suggestion.suggestion)
        } else {
            val merger = SuggestionEmojiMerger()
            // zip pairs the nth value of each flow and ends when either flow completes, so a
            // merged list is emitted only after both flows have produced their nth value.
            repository.repositoryEmojiSuggestions.getMemojisFlow(locale, faceMyself, suggestion.suggestion)
                .zip(repository.repositoryEmojiSuggestions.getFriendmojisFlow(
                    locale, faceMyself, faceFriend, suggestion.suggestion
                )) { memojis, friendmojis -> merger.merge(memojis, friendmojis) }
        }

        SuggestionStickersMapped(
            flow = emojisFlow,
            faceMyself = faceMyself,
            owner = this
        ).collect(collector)
    }
}
