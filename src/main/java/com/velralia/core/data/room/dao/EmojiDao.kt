/*
 * Stores emojis and, for each locale and face pairing, the order in which they are shown, and
 * answers keyword, recent, random and full-list lookups over them. Nearly every read joins emoji
 * to emoji_sort and keeps only sort rows for one locale and one myself face, with category_id
 * NULL. A NULL face_id_friend selects the single-face list, and a given friend id selects the list
 * for that pair. Results follow emoji_sort.order descending, or shared_at descending for recent
 * lists, which updateEmojiSharedAt fills. Three statements keep the dyn columns in step: clear,
 * then set per dyn_set, then delete.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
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

    /**
     * With the default conflict strategy, inserting a row whose key already exists fails with a
     * constraint error instead of overwriting it, unlike insertEmojiSort.
     */
    @Insert
    fun insertEmoji(emoji: EmojiRoom)

    /**
     * REPLACE deletes any row that clashes on a unique key and inserts this one, so sending a sort
     * entry again overwrites its order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEmojiSort(emojiSort: EmojiSortRoom)

    /**
     * Rewrites only the listed columns, so dyn and shared_at keep their values; an id with no row
     * changes nothing.
     */
    @Query("UPDATE emoji SET emotion = :emotion, language = :language, dyn_set = :dynSet, categories = :categories, is_friendmoji = :isFriendmoji, is_animated = :isAnimated, is_paid = :isPaid, is_emotion_changeable = :isEmotionChangeable WHERE id = :id")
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

    /**
     * Passing null takes the emoji out of every recent query below, since they all require
     * shared_at IS NOT NULL.
     */
    @Query("UPDATE emoji SET shared_at = :sharedAt WHERE id = :id")
    fun updateEmojiSharedAt(id: String, sharedAt: Date?)

    /**
     * First of three steps: updateEmojisDyn then refills dyn for each dyn_set, and
     * deleteEmojiWithDynSetWithoutDyn drops the rows that got no value.
     */
    @Query("UPDATE emoji SET dyn = NULL")
    fun updateEmojisClearDyn()

    /**
     * Gives every emoji of one dyn_set the same dyn; rows whose dyn_set is NULL never match.
     */
    @Query("UPDATE emoji SET dyn = :dyn WHERE dyn_set = :dynSet")
    fun updateEmojisDyn(dynSet: String, dyn: String)

    /**
     * Keeps emojis with no dyn_set, and those whose dyn was set again after the last clear.
     */
    @Query("DELETE FROM emoji WHERE dyn_set IS NOT NULL AND dyn IS NULL")
    fun deleteEmojiWithDynSetWithoutDyn()

    @Query("DELETE FROM emoji WHERE id = :id")
    fun deleteWithId(id: String)

    /**
     * Compares with =, so a null faceIdFriend or categoryId matches no row, because = NULL is
     * never true in SQL; rows with those columns NULL go only through deleteAllEmojiSortData.
     */
    @Query("DELETE FROM emoji_sort WHERE locale = :locale AND face_id_myself = :faceIdMyself AND face_id_friend = :faceIdFriend AND category_id = :categoryId")
    fun deleteEmojiSort(locale: String, faceIdMyself: String, faceIdFriend: String?, categoryId: String?)

    @Query("DELETE FROM emoji_sort")
    fun deleteAllEmojiSortData()

    /**
     * The keyword goes straight into LIKE, so the caller adds the wildcards: "%happy%" matches any
     * suggestions text that contains happy, ignoring case for ASCII letters. The second join ties
     * the sort row to the locale of the suggestions row, and invisible sort rows are not filtered
     * out here.
     */
    @Query("SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE :keyword ORDER BY emoji_sort.`order` DESC")
    fun selectMemoji(keyword: String, locale: Locale, faceIdMyself: String): List<EmojiRoom>

    /**
     * Like selectMemoji, but it takes only the sort rows for this exact friend face, with no
     * fallback to single-face rows.
     */
    @Query("SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend = :faceIdFriend AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE :keyword ORDER BY emoji_sort.`order` DESC")
    fun selectFriendmoji(keyword: String, locale: Locale, faceIdMyself: String, faceIdFriend: String): List<EmojiRoom>

    /**
     * is_invisible IS NOT 1 keeps rows where the column is 0 or NULL, whereas = 0 would drop NULL.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id WHERE emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    fun selectMemojiEmojis(locale: String, faceIdMyself: String): List<EmojiRoom>

    @Query("SELECT id FROM emoji")
    fun selectEmojiIds(): List<String>

    @Query("SELECT * FROM emoji WHERE emotion = :emotion")
    fun selectEmojiWithEmotionObservable(emotion: String): Observable<EmojiRoom>

    @Query("SELECT * FROM emoji WHERE emotion = :emotion")
    fun selectEmojiWithEmotionFlowable(emotion: String): Flowable<EmojiRoom>

    /**
     * If several emojis share the emotion, the first row the cursor yields is returned, with no
     * ORDER BY to fix which one; no match gives null.
     */
    @Query("SELECT * FROM emoji WHERE emotion = :emotion")
    fun selectEmojiWithEmotion(emotion: String): EmojiRoom?

    @Query("SELECT * FROM emoji WHERE id = :id")
    fun selectEmojiWithId(id: String): EmojiRoom?

    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND (emoji_sort.face_id_friend = :faceIdFriend OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL ORDER BY emoji_sort.`order` DESC")
    fun selectEmojisForKeyboardSearchFlowable(locale: String, faceIdMyself: String, faceIdFriend: String?): Flowable<List<EmojiRoom>>

    /**
     * Picks one visible single-face emoji at random on each call, and returns null when the face
     * has no visible sort rows.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY RANDOM() LIMIT 1")
    fun selectRandomMemoji(locale: String, faceIdMyself: String): EmojiRoom?

    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT :limit")
    fun selectRecentEmojis(locale: String, faceIdMyself: String, limit: Long): List<EmojiRoom>

    /**
     * Accepts the sort rows of the given friend and the single-face ones, so an emoji with both
     * kinds appears once per matching row. A null faceIdFriend leaves only the single-face rows.
     * With limit 10, the ten most recently shared rows come back.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND (emoji_sort.face_id_friend = :faceIdFriend OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT :limit")
    fun selectRecentEmojisObservable(locale: String, faceIdMyself: String, faceIdFriend: String?, limit: Int): Observable<List<EmojiRoom>>

    /**
     * Recent single-face emojis, newest share first, queried again whenever the tables it reads
     * change. A negative limit means no limit in SQLite.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT :limit")
    fun selectMemojisRecentFlowable(locale: Locale, faceIdMyself: String, limit: Int): Flowable<List<EmojiRoom>>

    /**
     * Pair version of selectMemojisRecentFlowable: only sort rows for exactly this friend face,
     * with no single-face fallback.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend = :faceIdFriend AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT :limit")
    fun selectFriendmojisRecentFlowable(locale: Locale, faceIdMyself: String, faceIdFriend: String, limit: Int): Flowable<List<EmojiRoom>>

    /**
     * One-shot suspending read of the full visible single-face list in sort order; it has no
     * shared_at filter, so emojis never shared are included.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND (emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    suspend fun selectMemojisWithRecentObservable(locale: String, faceIdMyself: String): List<EmojiRoom>

    /**
     * Emits the visible single-face list again, in descending order, each time the tables it reads
     * change.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    fun selectMemojisFlowable(locale: Locale, faceIdMyself: String): Flowable<List<EmojiRoom>>

    /**
     * Pair counterpart of selectMemojisFlowable; a face pair with no sort rows emits an empty
     * list.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend = :faceIdFriend AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    fun selectFriendmojisFlowable(locale: Locale, faceIdMyself: String, faceIdFriend: String): Flowable<List<EmojiRoom>>

    /**
     * One-shot suspending counterpart of selectFriendmojisFlowable that takes the locale as a
     * String tag.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceIdMyself AND emoji_sort.face_id_friend = :faceIdFriend AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    suspend fun selectFriendmojisWithRecentObservable(locale: String, faceIdMyself: String, faceIdFriend: String): List<EmojiRoom>
}
