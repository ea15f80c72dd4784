/*
 * Suspends while it relays each sticker list from the repository's combined memoji-and-friendmoji
 * flow, for the given locale and friend face, into this collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.room.entity.FaceRoom

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Sticker>>.collectMemojisAndFriendmojis(
    repository: StickerRepository,
    locale: Locale,
    faceFriend: FaceRoom
) {
    // The cast throws ClassCastException if faceFriend is not a Face.
    repository.getMemojisAndFriendmojisFlow(locale, faceFriend as Face).collect(this)
}
