/*
 * Exception carrying an Emoji, shown in its message and compared as data.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji

data class AnimatedStickerWithoutIsAnimated(val emoji: Emoji) : Exception("Sticker: $emoji.")
