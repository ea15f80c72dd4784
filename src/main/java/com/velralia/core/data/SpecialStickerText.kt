/*
 * Exposes a text with one required and one optional sticker emotion.
 */
package com.velralia.core.data

interface SpecialStickerText {
    val text: String
    val stickerEmotion1: String
    val stickerEmotion2: String?
}
