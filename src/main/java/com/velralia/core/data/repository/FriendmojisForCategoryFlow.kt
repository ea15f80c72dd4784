/*
 * Builds a sticker stream for one category, pairing the latest user face with a fixed friend face,
 * and turns each emoji list from the category query into stickers.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Face
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * flatMapLatest cancels the running query when a new user face arrives, so an older face stops
 * emitting stickers.
 */
@ExperimentalCoroutinesApi
internal fun StickerRepository.friendmojisForCategoryFlow(
    faces: Flow<Face>,
    locale: Locale,
    faceFriend: Face,
    category: Category
) = faces.flatMapLatest { faceUser ->
    repositoryEmoji.getFriendmojisWithCategoryFlow(
        locale,
        faceUser,
        faceFriend,
        category
    ).map { emojis -> emojisToStickers(locale, emojis, faceUser, faceFriend) }
}
