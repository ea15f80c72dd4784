/*
 * Maps each value of the Emotions enum to a name string chosen by face style and to a drawable
 * icon id. The two lookups are independent and keep no state.
 */
package com.velralia.app.data.repositories

import com.velralia.app.R
import com.velralia.core.data.FaceStyle

class EmotionsRepository {

    enum class Emotions {
        NEUTRAL,
        HEART_EYES,
        LAUGHTER_EMOTION,
        FLUSHED_SMILING,
        DISDAIN
    }

    /**
     * NEUTRAL gives the same name in every style. For the other four values, KENGA picks the
     * _kenga name and any other FaceStyle falls through to the _anime name. For example, DISDAIN
     * with KENGA gives disdain_kenga, and with any other style gives disdain_anime.
     */
    fun getEmotionNameForStyle(emotion: Emotions, style: FaceStyle): String {
        return when (emotion) {
            Emotions.NEUTRAL -> "neutral"
            Emotions.HEART_EYES -> {
                if (style == FaceStyle.KENGA) "heart_eyes_kenga"
                else "heart_eyes_anime"
            }
            Emotions.LAUGHTER_EMOTION -> {
                if (style == FaceStyle.KENGA) "laughter_kenga"
                else "laughter_emotion_anime"
            }
            Emotions.FLUSHED_SMILING -> {
                if (style == FaceStyle.KENGA) "flushed_smiling_kenga"
                else "flushed_smiling_anime"
            }
            Emotions.DISDAIN -> {
                if (style == FaceStyle.KENGA) "disdain_kenga"
                else "disdain_anime"
            }
        }
    }

    /**
     * The icon ignores FaceStyle, so both styles show one icon per emotion. The when is
     * exhaustive, so any new enum value needs a branch here.
     */
    fun getIconForEmotion(emotion: Emotions): Int {
        return when (emotion) {
            Emotions.NEUTRAL -> R.drawable.ic_emotion_neutral
            Emotions.HEART_EYES -> R.drawable.ic_emotion_heart_eyes
            Emotions.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laughter
            Emotions.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling
            Emotions.DISDAIN -> R.drawable.ic_emotion_disdain
        }
    }

}
