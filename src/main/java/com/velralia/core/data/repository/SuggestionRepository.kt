package com.velralia.core.data.repository

import com.velralia.core.data.Hashtag
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.EmojiSuggestionsDao
import com.velralia.core.data.room.entity.suggestionsHiddenList
import com.velralia.core.data.room.entity.suggestionsList

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow

/**
 * The words stickers are searched by: the server categories and the emojis' suggestions.
 */
class SuggestionRepository(
    db: MirrorDatabase,
    private val repositoryCategory: CategoryRepository
) {

    private val daoEmojiSuggestions: EmojiSuggestionsDao = db.emojiSuggestionsDao

    /**
     * Hashtags whose name starts with [query], ignoring case: the categories in their order, then
     * the shown suggestions, each name once. Emits again when the suggestions change.
     */
    fun getHashtagsWithQueryFlow(query: String, locale: Locale): Flow<List<Hashtag>> {
        val prefix = query.trim().toLowerCase(locale)

        return daoEmojiSuggestions
            .selectEmojiSuggestionsWithQueryFlowable(locale, "%$prefix%")
            .asFlow()
            .map { emojisSuggestions ->
                val categories = repositoryCategory.getCategories(locale)
                    .filter { category -> category.name.toLowerCase(locale).startsWith(prefix) }
                    .sortedBy { category -> category.order }

                // Hidden suggestions match searches but are never offered as hashtags.
                val suggestions = emojisSuggestions
                    .flatMap { emojiSuggestions -> emojiSuggestions.suggestionsList }
                    .filter { suggestion -> suggestion.name.isNotEmpty() && suggestion.name.toLowerCase(locale).startsWith(prefix) }

                (categories + suggestions).distinctBy { hashtag -> hashtag.name.toLowerCase(locale) }
            }
    }

    /**
     * Every suggestion name of [locale], shown and hidden, once each.
     */
    fun getSuggestionNames(locale: Locale): List<String> {
        return daoEmojiSuggestions.selectSuggestionsWithLocale(locale)
            .flatMap { emojiSuggestions -> emojiSuggestions.suggestionsList + emojiSuggestions.suggestionsHiddenList }
            .map { suggestion -> suggestion.name }
            .filter { name -> name.isNotEmpty() }
            .distinct()
    }
}
