/*
 * Feeds friendmoji sticker lists, built for the locale from the repository's active-faces flow,
 * into the calling collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

internal suspend fun FlowCollector<List<Sticker>>.friendmojisKeyboardFlatMap(
    repository: StickerRepository,
    locale: Locale
) {
    repository.getFriendmojisFlow(locale, repository.repositoryFace.activeFacesFlow).collect(this)
}
