package com.velralia.app.fragments.main.search

/**
 * Carries an optional, nullable search query for sticker search navigation.
 */
data class StickerSearchNavigationViewModelParams(
    val searchQuery: String?,
)
