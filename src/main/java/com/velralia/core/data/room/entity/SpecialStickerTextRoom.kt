/*
 * Holds sticker text with one required emotion and an optional second emotion, as a
 * SpecialStickerText.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.data.SpecialStickerText

data class SpecialStickerTextRoom(
    override val text: String,

    override val stickerEmotion1: String,

    override val stickerEmotion2: String?
) : SpecialStickerText
