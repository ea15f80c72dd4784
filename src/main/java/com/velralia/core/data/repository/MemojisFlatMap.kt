/*
 * Relays each sticker list from the repository's memoji flow into this collector until that flow
 * completes, using the given locale and the face flow from getFaceMyselfFlow.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Sticker>>.collectMemojis(
    repository: StickerRepository,
    locale: Locale
) {
    repository.getMemojisFlow(
        locale,
        repository.repositoryFace.getFaceMyselfFlow()
    ).collect(this)
}
