/*
 * A sticker constructor part with custom emojis, a mutable face and a mutable selected index;
 * getSelectedEmoji returns null outside zero to size minus one, so an empty list always gives
 * null.
 */
package com.velralia.core.data.constructor

import com.velralia.core.data.Face
import com.velralia.core.network.response.CustomEmojisResponse

data class StickerConstructorPartEmoji(

    override val id: String,
    val emojis: List<CustomEmojisResponse.Emoji>,
    var face: Face,
    var selectedEmojiIndex: Int
) : ConstructorPart {

    fun getSelectedEmoji(): CustomEmojisResponse.Emoji? {
        return if (selectedEmojiIndex > -1 && emojis.size > selectedEmojiIndex) {
            emojis[selectedEmojiIndex]
        } else {
            null
        }
    }
}
