/*
 * Maps each FaceStyle to a fixed full-body emoji id used for the Clothes section. Every style's id
 * differs from its face-only counterpart.
 */
package com.velralia.app.feature.characterconstructor.data

import com.velralia.core.data.FaceStyle

class FullBodyEmojiIdRepository {

    companion object {
        private const val KENGA_EMOJI_ID = 56728439

        private const val ANIME_EMOJI_ID = 951334533

        private const val MAU_EMOJI_ID = 553294955
    }

    fun getEmojiId(faceStyle: FaceStyle): Int {
        return when (faceStyle) {
            FaceStyle.KENGA -> KENGA_EMOJI_ID
            FaceStyle.ANIME -> ANIME_EMOJI_ID
            FaceStyle.MAU -> MAU_EMOJI_ID
        }
    }

}
