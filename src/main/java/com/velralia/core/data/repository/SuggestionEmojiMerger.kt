/*
 * Concatenates the two emoji lists with memojis first and friendmojis after; duplicates are kept
 * and nothing is reordered.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji

internal class SuggestionEmojiMerger {
    suspend fun merge(memojis: List<Emoji>, friendmojis: List<Emoji>): List<Emoji> {
        return memojis + friendmojis
    }
}
