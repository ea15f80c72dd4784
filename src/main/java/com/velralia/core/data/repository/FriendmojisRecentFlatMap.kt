package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

/**
 * Suspends until the recent-emoji flow completes; recentStickersCount goes through unchanged to
 * getFriendmojisRecentFlow.
 */
internal suspend fun FlowCollector<List<Sticker>>.friendmojisRecentFlatMap(
    repository: StickerRepository,
    locale: Locale,
    recentStickersCount: Int,
    faces: FaceRepository.ActiveFaces
) {
    // The friend face is expected to be set here; a missing one throws.
    FriendmojisRecentStickersFlow(
        repository.repositoryEmoji.getFriendmojisRecentFlow(
            locale,
            faces.faceMyself,
            faces.faceFriend!!,
            recentStickersCount
        ),
        repository,
        locale,
        faces
    ).collect(this)
}
