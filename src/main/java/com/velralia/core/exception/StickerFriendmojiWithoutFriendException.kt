/*
 * Message lists the own Face and the sticker's Emoji; no friend face is passed.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face

class StickerFriendmojiWithoutFriendException(faceMyself: Face, emoji: Emoji) : Exception("Face: $faceMyself. Sticker: $emoji.")
