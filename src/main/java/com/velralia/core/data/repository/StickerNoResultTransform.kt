package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow

// Transform for the sticker shown when there is no result

internal fun StickerRepository.stickerNoResultTransform(locale: Locale): Flow<Sticker> {
    // This only forwards the locale; the sticker comes from the repository.
    return getStickerNoResultFlow(locale)
}
