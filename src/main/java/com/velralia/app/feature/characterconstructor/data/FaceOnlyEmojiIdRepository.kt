/*
 * Maps each FaceStyle to a fixed face-only emoji id. Because the when is exhaustive, adding a
 * FaceStyle fails to compile until it gets an id here.
 */
package com.velralia.app.feature.characterconstructor.data

import com.velralia.core.data.FaceStyle

class FaceOnlyEmojiIdRepository() {

    companion object {
        private const val KENGA_EMOJI_ID = 154725046

        private const val ANIME_EMOJI_ID = 487573359

        private const val MAU_EMOJI_ID = 464273902
    }

    fun getEmojiId(faceStyle: FaceStyle): Int {
        return when (faceStyle) {
            FaceStyle.KENGA -> KENGA_EMOJI_ID
            FaceStyle.ANIME -> ANIME_EMOJI_ID
            FaceStyle.MAU -> MAU_EMOJI_ID
        }
    }

}
