/*
 * Feeds recent friendmoji sticker lists for the locale and the repository's active-faces flow into
 * the calling collector, always passing 3.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

internal suspend fun FlowCollector<List<Sticker>>.friendmojisRecentKeyboardFlatMap(
    repository: StickerRepository,
    locale: Locale
) {
    repository.getFriendmojisRecentFlow(locale, repository.repositoryFace.activeFacesFlow, 3)
        .collect(this)
}
