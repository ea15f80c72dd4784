/*
 * Pairs a sticker with an emoji and that emoji's text box data.
 */
package com.velralia.app.stickerconstructor.data

import com.velralia.core.data.Sticker

data class StickerWithTextBBox(
    val sticker: Sticker,
    val emoji: EmojiWithTextBBox
)
