package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

context(repository: StickerRepository)
internal suspend fun FlowCollector<List<Sticker>>.friendmojisRecentKeyboardFlatMap(
    locale: Locale
) {
    // Fixed value 3 here; unlike friendmojisRecentFlatMap, the caller supplies no count.
    repository.getFriendmojisRecentFlow(locale, repository.repositoryFace.activeFacesFlow, 3)
        .collect(this)
}
