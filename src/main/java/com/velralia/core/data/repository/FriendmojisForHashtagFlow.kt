/*
 * Streams hashtag stickers driven by the friend face of each active-faces value; values with no
 * friend face are dropped.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Hashtag
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * The filter runs before the map, so the !! never meets null; a newer friend face cancels the
 * prior query.
 */
@ExperimentalCoroutinesApi
internal fun StickerRepository.friendmojisForHashtagFlow(
    faces: Flow<FaceRepository.ActiveFaces>,
    locale: Locale,
    hashtag: Hashtag,
) = faces
    .filter { it.faceFriend != null }
    .map { it.faceFriend!! }
    .flatMapLatest { room -> getFriendmojisForHashtagFlow(locale, hashtag, room) }
