/*
 * Holds the emotion step of the sticker constructor: emotion stickers and faces to pick from, plus
 * mutable selection indices that the two computed properties turn into items.
 */
package com.velralia.core.data.constructor

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

data class StickerConstructorPartEmotion(
    override val id: String,
    val emotions: List<Sticker>,
    val faces: List<Face>,
    var face: Face,
    var selectedEmotionIndex: Int,
    var selectedFaceIndex: Int
) : ConstructorPart {

    /**
     * Null when the index is unset or out of range, e.g. -1, or 3 with three emotions;
     * selectedFace applies the same rule to its own index.
     */
    val selectedEmotion: Sticker?
        get() = if (selectedEmotionIndex > -1 && emotions.size > selectedEmotionIndex)
            emotions[selectedEmotionIndex]
        else
            null

    val selectedFace: Face?
        get() = if (selectedFaceIndex > -1 && faces.size > selectedFaceIndex)
            faces[selectedFaceIndex]
        else
            null
}
