package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow

// Transform for the keyboard's recently used memojis of the user's own face, at most three

internal fun StickerRepository.memojisRecentKeyboardTransform(locale: Locale): Flow<List<Sticker>> {
    // This overload takes the face as a flow, not a fixed face.
    return getMemojisRecentFlow(
        locale,
        repositoryFace.getFaceMyselfFlow(),
        3
    )
}
