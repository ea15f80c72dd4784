/*
 * Reads and writes the search words of emojis for each locale, both visible and hidden, matched
 * with LIKE patterns that the caller builds.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import io.reactivex.Flowable
import java.util.Locale

/**
 * The search words of each emoji, one row per emoji and locale.
 */
@Dao
abstract class EmojiSuggestionsDao {

    /**
     * With the default conflict strategy, a second row for the same key fails instead of replacing
     * the first.
     */
    @Insert
    abstract fun insert(suggestions: EmojiSuggestionsRoom)

    /**
     * Finds the stored row by primary key; if no such row exists, nothing is written.
     */
    @Update
    abstract fun update(suggestions: EmojiSuggestionsRoom)

    /**
     * The one pattern is tested against both columns, so a word found only in suggestions_hidden
     * still returns the row.
     */
    @Query("SELECT * FROM emoji_suggestions WHERE locale = :locale AND (suggestions LIKE :query OR suggestions_hidden LIKE :query)")
    abstract fun selectEmojiSuggestionsWithQueryFlowable(locale: Locale, query: String): Flowable<List<EmojiSuggestionsRoom>>

    @Query("SELECT * FROM emoji_suggestions WHERE emoji_id = :emojiId")
    abstract fun selectSuggestionsWithEmojiId(emojiId: String): List<EmojiSuggestionsRoom>

    /**
     * Null when the emoji has no words in that locale.
     */
    @Query("SELECT * FROM emoji_suggestions WHERE emoji_id = :emojiId AND locale = :locale")
    abstract fun selectSuggestionsWithEmojiIdAndLocale(emojiId: String, locale: Locale): EmojiSuggestionsRoom?

    @Query("SELECT * FROM emoji_suggestions WHERE locale = :locale")
    abstract fun selectSuggestionsWithLocale(locale: Locale): List<EmojiSuggestionsRoom>

    @Query("SELECT * FROM emoji_suggestions")
    abstract fun selectSuggestionsFlowable(): Flowable<List<EmojiSuggestionsRoom>>

    @Query("SELECT emoji_id FROM emoji_suggestions WHERE locale = :locale")
    abstract fun selectEmojiIdsWithLocale(locale: Locale): List<String>
}
