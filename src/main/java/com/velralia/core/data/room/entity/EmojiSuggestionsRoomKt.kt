/*
 * Splits the stored strings on ",," into Suggestion lists, marking entries from suggestionsHidden
 * as hidden and entries from suggestions as visible.
 */
@file:JvmName("EmojiSuggestionsRoomKt")

package com.velralia.core.data.room.entity

import com.velralia.core.data.Suggestion
import com.velralia.core.data.SuggestionData

val EmojiSuggestionsRoom.suggestionsList: List<Suggestion>
    get() {
        // An empty string still yields one entry with empty text, because split always returns at
        // least one element.
        return suggestions
            .split(",,")
            .map { SuggestionData(it, false) }
    }

val EmojiSuggestionsRoom.suggestionsHiddenList: List<Suggestion>
    get() {
        return suggestionsHidden
            .split(",,")
            .map { SuggestionData(it, true) }
    }
