/*
 * Maps a fixed set of emotions to name strings and to drawable resources. The name lookup depends
 * on the face style. The drawable extension ignores style and gives one icon per emotion.
 */
package com.velralia.core.data.repository

import androidx.annotation.DrawableRes
import com.velralia.core.R
import com.velralia.core.data.FaceStyle

class EmotionsRepository {
    enum class Emotion {
        NEUTRAL,
        HEART_EYES,
        LAUGHTER_EMOTION,
        FLUSHED_SMILING,
        DISDAIN,
    }

    /**
     * NEUTRAL has one name for every style. Each other emotion gets its kenga name only for KENGA,
     * and any other style, MAU included, gets the anime name. For example, DISDAIN with ANIME
     * gives "disdain_anime".
     */
    fun getEmotionNameForStyle(emotion: Emotion, style: FaceStyle) = when (emotion) {
        Emotion.NEUTRAL -> "neutral"
        Emotion.HEART_EYES -> if (style == FaceStyle.KENGA) "heart_eyes_kenga" else "heart_eyes_anime"
        Emotion.LAUGHTER_EMOTION -> if (style == FaceStyle.KENGA) "laughter_kenga" else "laughter_emotion_anime"
        Emotion.FLUSHED_SMILING -> if (style == FaceStyle.KENGA) "flushed_smiling_kenga" else "flushed_smiling_anime"
        Emotion.DISDAIN -> if (style == FaceStyle.KENGA) "disdain_kenga" else "disdain_anime"
    }
}

val EmotionsRepository.Emotion.drawableResId
    @DrawableRes
    get() = when (this) {
        EmotionsRepository.Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral
        EmotionsRepository.Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes
        EmotionsRepository.Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laughter
        EmotionsRepository.Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling
        EmotionsRepository.Emotion.DISDAIN -> R.drawable.ic_emotion_disdain
    }
