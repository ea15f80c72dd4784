/*
 * Turns a flow of active faces into a flow of sticker lists. Each collect subscribes the upstream
 * with a SearchStickersMapCollector, which reads this object's repository, locale and query.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SearchStickersMapped(
    private val flow: Flow<FaceRepository.ActiveFaces>,
    val repository: StickerRepository,
    val locale: Locale,
    val query: String?
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect(SearchStickersMapCollector(collector, this))
    }
}
