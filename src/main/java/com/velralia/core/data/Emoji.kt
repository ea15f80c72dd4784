package com.velralia.core.data

import android.os.Parcelable

/**
 * One sticker design; drawn with a face (and a friend's face when isFriendmoji) it makes a Sticker.
 */
interface Emoji : Parcelable {
    val id: String
    val emotion: String
    val language: String?
    val dyn: String?
    val isFriendmoji: Boolean
    val isAnimated: Boolean
    val isPaid: Boolean
    val isEmotionChangeable: Boolean

    companion object {
        // Emotion of the sticker shown where a search finds nothing (EmojiRepository.getEmojiNoResultFlow)
        const val NO_RESULT_EMOTION = "looking_for_binoculars"

        /**
         * Stands in when the no-result emoji isn't in the database.
         */
        val NoResult: Emoji = EmojiData(NO_RESULT_EMOTION, NO_RESULT_EMOTION, null, null, false, false, false)
    }
}
