/*
 * Streams stickers for one suggestion, pairing the latest user face with a fixed friend face; only
 * the suggestion's name is passed to the lookup.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Suggestion
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Each new user face cancels the previous suggestion query before that query's emojis are mapped
 * to stickers.
 */
@ExperimentalCoroutinesApi
internal fun StickerRepository.friendmojisForSuggestionFlow(
    faces: Flow<Face>,
    locale: Locale,
    faceFriend: Face,
    suggestion: Suggestion
) = faces.flatMapLatest { faceUser ->
    repositoryEmojiSuggestions.getFriendmojisFlow(
        locale,
        faceUser,
        faceFriend,
        suggestion.name
    ).map { emojis -> emojisToStickers(locale, emojis, faceUser, faceFriend) }
}
