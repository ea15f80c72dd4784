/*
 * Stores one emoji's suggestions for a locale as two delimited strings.
 */
package com.velralia.core.data.room.entity

import java.util.Locale

data class EmojiSuggestionsRoom(
    val emojiId: String,

    val locale: Locale,

    val suggestions: String,

    val suggestionsHidden: String,
)
