/*
 * Places one emoji in a sort order for a locale and a face pair, optionally within a category, and
 * can hide it. createId builds a string key from those same fields.
 */
package com.velralia.core.data.room.entity

import com.velralia.core.utils.LocaleCompat
import java.util.Locale

data class EmojiSortRoom(
    val id: String,

    val emojiId: String,

    val locale: Locale,

    val faceIdMyself: String,

    val faceIdFriend: String?,

    val categoryId: String?,

    val order: Int,

    val isInvisible: Boolean,
) {
    companion object {
        /**
         * Creates unique identifier for entity based on it's properties.
         */
        fun createId(
            emojiId: String,
            locale: Locale,
            faceIdMyself: String,
            faceIdFriend: String?,
            categoryId: String?,
        ): String {
            // For example, emojiId "e1", faceIdMyself "f1", no friend face and categoryId "c2"
            // give "e1/<language tag>/f1/c2".
            return StringBuilder(emojiId)
                .append("/")
                .append(LocaleCompat.toLanguageTag(locale))
                .append("/")
                .append(faceIdMyself)
                .apply {
                    // A null segment is left out entirely, including its slash, so no empty path
                    // parts appear.
                    if (faceIdFriend != null) append("/").append(faceIdFriend)
                    if (categoryId != null) append("/").append(categoryId)
                }
                .toString()
        }
    }
}
