package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

/**
 * Для каждой новой локали заново запускает поиск стикеров по запросу и пересылает результат в collector
 */
internal class SearchStickersFlatMapLatest(
    val repository: StickerRepository,
    val query: String?
) {
    /**
     * Runs until the repository flow completes; a null query is passed to the repository
     * unchanged.
     */
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, locale: Locale) {
        repository.getStickersForSearchQueryFlow(
            locale,
            query
        ).collect(collector)
    }
}
