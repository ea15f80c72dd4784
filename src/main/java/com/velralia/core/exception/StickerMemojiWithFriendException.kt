/*
 * Message lists the own face, the friend face and the sticker's Emoji, in that order.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face

class StickerMemojiWithFriendException(faceMyself: Face, faceFriend: Face, emoji: Emoji) : Exception("Face myself: $faceMyself. " +
        "Face friend: $faceFriend. Sticker: $emoji.")
