package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.Date
import java.util.Locale

/**
 * The emoji table and the per-face order of emojis in emoji_sort. Locale strings are language
 * tags; the Locale parameters go through LocaleTypeConverter.
 */
@Dao
interface EmojiDao {

    fun insertEmoji(emoji: EmojiRoom)

    fun insertEmojiSort(emojiSort: EmojiSortRoom)

    fun updateEmoji(
        id: String,
        emotion: String,
        language: String?,
        dynSet: String?,
        categories: String,
        isFriendmoji: Boolean,
        isAnimated: Boolean,
        isPaid: Boolean,
        isEmotionChangeable: Boolean
    )

    fun updateEmojiSharedAt(id: String, sharedAt: Date?)

    fun updateEmojisClearDyn()

    fun updateEmojisDyn(dynSet: String, dyn: String)

    fun deleteEmojiWithDynSetWithoutDyn()

    fun deleteWithId(id: String)

    fun deleteEmojiSort(locale: String, faceIdMyself: String, faceIdFriend: String?, categoryId: String?)

    fun deleteAllEmojiSortData()

    fun selectMemoji(keyword: String, locale: Locale, faceIdMyself: String): List<EmojiRoom>

    fun selectFriendmoji(keyword: String, locale: Locale, faceIdMyself: String, faceIdFriend: String): List<EmojiRoom>

    fun selectMemojiEmojis(locale: String, faceIdMyself: String): List<EmojiRoom>

    fun selectEmojiIds(): List<String>

    fun selectEmojiWithEmotionObservable(emotion: String): Observable<EmojiRoom>

    fun selectEmojiWithEmotionFlowable(emotion: String): Flowable<EmojiRoom>

    fun selectEmojiWithEmotion(emotion: String): EmojiRoom?

    fun selectEmojiWithId(id: String): EmojiRoom?

    fun selectEmojisForKeyboardSearchFlowable(locale: String, faceIdMyself: String, faceIdFriend: String?): Flowable<List<EmojiRoom>>

    fun selectRandomMemoji(locale: String, faceIdMyself: String): EmojiRoom?

    fun selectRecentEmojis(locale: String, faceIdMyself: String, limit: Long): List<EmojiRoom>

    fun selectRecentEmojisObservable(locale: String, faceIdMyself: String, faceIdFriend: String?, limit: Int): Observable<List<EmojiRoom>>

    fun selectMemojisRecentFlowable(locale: Locale, faceIdMyself: String, limit: Int): Flowable<List<EmojiRoom>>

    fun selectFriendmojisRecentFlowable(locale: Locale, faceIdMyself: String, faceIdFriend: String, limit: Int): Flowable<List<EmojiRoom>>

    suspend fun selectMemojisWithRecentObservable(locale: String, faceIdMyself: String): List<EmojiRoom>

    fun selectMemojisFlowable(locale: Locale, faceIdMyself: String): Flowable<List<EmojiRoom>>

    fun selectFriendmojisFlowable(locale: Locale, faceIdMyself: String, faceIdFriend: String): Flowable<List<EmojiRoom>>

    suspend fun selectFriendmojisWithRecentObservable(locale: String, faceIdMyself: String, faceIdFriend: String): List<EmojiRoom>
}
