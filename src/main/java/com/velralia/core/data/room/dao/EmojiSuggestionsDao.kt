package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import io.reactivex.Flowable
import java.util.Locale

/**
 * The search words of each emoji, one row per emoji and locale.
 */
@Dao
abstract class EmojiSuggestionsDao {

    abstract fun insert(suggestions: EmojiSuggestionsRoom)

    abstract fun update(suggestions: EmojiSuggestionsRoom)

    abstract fun selectEmojiSuggestionsWithQueryFlowable(locale: Locale, query: String): Flowable<List<EmojiSuggestionsRoom>>

    abstract fun selectSuggestionsWithEmojiId(emojiId: String): List<EmojiSuggestionsRoom>

    abstract fun selectSuggestionsWithEmojiIdAndLocale(emojiId: String, locale: Locale): EmojiSuggestionsRoom?

    abstract fun selectSuggestionsWithLocale(locale: Locale): List<EmojiSuggestionsRoom>

    abstract fun selectSuggestionsFlowable(): Flowable<List<EmojiSuggestionsRoom>>

    abstract fun selectEmojiIdsWithLocale(locale: Locale): List<String>
}
