/*
 * Emits hashtag sticker lists for the active faces, and picks the query by whether a friend face
 * is set.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Sticker>>.emitStickersForHashtag(activeFaces: FaceRepository.ActiveFaces, repository: StickerRepository, locale: Locale, hashtag: Hashtag) {
    // Reading the friend face into a local lets the null check narrow it to non-null for the
    // friend query.
    val faceFriend = activeFaces.faceFriend
    // Without a friend face only the user's own stickers are shown
    (if (faceFriend == null)
        repository.getMemojisForHashtagFlow(locale, hashtag)
    else
        repository.getStickersForHashtagFlow(locale, hashtag, faceFriend))
    .let {
        it.collect(this)
    }
}
