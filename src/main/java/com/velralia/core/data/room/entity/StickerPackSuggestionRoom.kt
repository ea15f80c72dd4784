/*
 * Immutable value implementing StickerPackSuggestion, holding the interface's six properties.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackSuggestion

/**
 * Data class equality compares every field, including isFree and sharesCount.
 */
data class StickerPackSuggestionRoom(
    override val suggestion: String,
    override val version: String,
    override val iconEmotion: String,
    override val categoryId: String,
    override val isFree: Boolean,
    override val sharesCount: Int
) : StickerPackSuggestion
