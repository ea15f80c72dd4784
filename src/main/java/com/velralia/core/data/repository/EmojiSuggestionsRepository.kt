/*
 * Reads emoji suggestions and face-based stickers (memojis and friendmojis) from the Room
 * database, matching on a suggestion keyword for a given locale. A Room invalidation observer on
 * two tables pushes an elapsed-time stamp into a conflated broadcast channel. The flow methods
 * subscribe to that channel and rerun their query for each stamp, so collectors get a fresh list
 * after every change to those tables. The plain getters query the database directly, once.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.os.SystemClock
import androidx.room.InvalidationTracker
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Suggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.suggestionsHiddenList
import com.velralia.core.data.room.entity.suggestionsList
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.emoji.EmojiUtils
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Locale

class EmojiSuggestionsRepository (
    private val db: MirrorDatabase,
    private val remoteDataFetcher: RemoteDataFetcher,
    context: Context
) {
    // Tells emoji characters apart from words, from the app's emoji list
    private val emojiUtils = EmojiUtils(context)

    private val daoEmojiSuggestions = db.emojiSuggestionsDao
    private val daoEmoji = db.emojiDao

    /**
     * The timestamps only act as refresh triggers; being conflated, a slow subscriber sees at most
     * the latest pending one rather than a backlog.
     */
    private val channelTableUpdated = ConflatedBroadcastChannel<Long>()

    /**
     * Any write to either named table invalidates, so both suggestion and sort changes refresh the
     * flows.
     */
    private val observerEmojiSuggestions = object : InvalidationTracker.Observer(
        "emoji_suggestions", "emoji_sort"
    ) {
        override fun onInvalidated(tables: Set<String>) {
            channelTableUpdated.sendBlocking(SystemClock.elapsedRealtime())
        }
    }

    init {
        // Seeding the channel means a new subscription gets a value at once, so each flow emits
        // its first list without waiting for a write.
        channelTableUpdated.sendBlocking(SystemClock.elapsedRealtime())

        db.invalidationTracker.addObserver(observerEmojiSuggestions)
    }

    fun getSuggestionsForEmoji(emoji: Emoji, locale: Locale): List<Suggestion> {
        // If there is no row for this emoji and locale, the result is empty; otherwise visible
        // suggestions come first and hidden ones are appended.
        val emojiSuggestions = daoEmojiSuggestions.selectSuggestionsWithEmojiIdAndLocale(emoji.id, locale) ?: return emptyList()

        return emojiSuggestions.suggestionsList + emojiSuggestions.suggestionsHiddenList
    }

    fun getMemojisAndFriendmojis(locale: Locale, faceMyself: Face, faceFriend: Face?, suggestion: String): List<Emoji> {
        val memojis = getMemojis(locale, faceMyself, suggestion)

        // Friendmojis are only queried when a friend face is given, and they always follow the
        // memojis in the result.
        val friendmojis =
            faceFriend?.let {
                getFriendmojis(locale, faceMyself, faceFriend, suggestion)
            }

        return if (friendmojis == null) {
            memojis
        } else {
            memojis + friendmojis
        }
    }

    // The stickers of a suggestion for the user's face and the suggested packs' friend, in the default locale
    fun getMemojisAndFriendmojis(suggestion: String): List<Emoji> {
        // Without a stored face for the user, nothing is queried and the list is empty.
        val faceMyself = db.faceDao.selectFaceMyself() ?: return emptyList()

        return getMemojisAndFriendmojis(Locale.getDefault(), faceMyself, db.faceDao.selectSuggestionStickerPackFaceFriend(), suggestion)
    }

    fun getMemojisFlow(locale: Locale, faceMyself: Face, suggestion: String): Flow<List<Emoji>> {
        return flow {
            // Each collection opens its own subscription, which consumeEach cancels when
            // collection ends; the query runs in the collector's context.
            channelTableUpdated.openSubscription().consumeEach {
                emit(getMemojis(locale, faceMyself, suggestion))
            }
        }
    }

    private fun getMemojis(locale: Locale, faceMyself: Face, suggestion: String): List<Emoji> {
        return daoEmoji.selectMemoji(
            suggestion.preprocessSuggestion(),
            locale,
            faceMyself.id
        )
    }

    fun getFriendmojisFlow(locale: Locale, faceMyself: Face, faceFriend: Face, suggestion: String): Flow<List<Emoji>> {
        return flow {
            channelTableUpdated.openSubscription().consumeEach {
                emit(getFriendmojis(locale, faceMyself, faceFriend, suggestion))
            }
        }
    }

    private fun getFriendmojis(locale: Locale, faceMyself: Face, faceFriend: Face, suggestion: String): List<Emoji> {
        return daoEmoji.selectFriendmoji(
            suggestion.preprocessSuggestion(),
            locale,
            faceMyself.id,
            faceFriend.id
        )
    }

    /**
     * For example, a suggestion written as Good-bye with quotes becomes %,,goodbye,,%: quotes and
     * hyphens are dropped, the text is lowercased, and the keyword is wrapped in double commas
     * between % wildcards.
     */
    private fun String.preprocessSuggestion(): String {
        val preprocessedSuggestion = this
            .replace("\"", "")
            .replace("-", "")

        return "%,,${preprocessedSuggestion.lowercase(Locale.getDefault())},,%"
    }

    /**
     * Gathers at most two distinct suggestion names that emojiUtils counts as emoji, taken across
     * every locale row for the emoji in query order; the set drops repeats.
     */
    fun getWhatsAppEmojisForEmojiWithId(emojiId: String): List<String> {
        val emojisSet = mutableSetOf<String>()

        for (emojiSuggestions in daoEmojiSuggestions.selectSuggestionsWithEmojiId(emojiId)) {
            for (suggestion in emojiSuggestions.suggestionsList + emojiSuggestions.suggestionsHiddenList) {
                if (emojiUtils.isEmoji(suggestion.name)) {
                    emojisSet += suggestion.name
                }

                // Checked after each suggestion, so the scan stops as soon as a second distinct
                // emoji is found.
                if (emojisSet.size == 2) {
                    return emojisSet.toList()
                }
            }
        }

        return emojisSet.toList()
    }
}
