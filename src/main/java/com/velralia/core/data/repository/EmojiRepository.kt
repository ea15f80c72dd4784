/*
 * Serves emoji stickers from the Room database as plain lists, RxJava Observables or coroutine
 * Flows, mostly by passing locale and face ids to DAO queries. Stickers made from a bitmap are
 * written as a PNG plus a share copy at paths from StickerPathRepository, then recorded as a row;
 * deleting removes both files and the row. A Room invalidation observer on the "emoji" and
 * "emoji_sort" tables pushes an elapsed-realtime timestamp into a BehaviorSubject and a conflated
 * channel. The category flows subscribe to that channel and rerun a raw SQL query on each signal.
 * That query selects emoji ids ordered by emoji_sort.order descending, and each id is then loaded
 * through the DAO.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.room.InvalidationTracker
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.LocalEmojiRoom
import com.velralia.core.extension.compressPng
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.utils.LocaleCompat
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Callable
import kotlin.io.copyTo
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

class EmojiRepository(
    private val db: MirrorDatabase,
    private val repositoryStickerPath: StickerPathRepository,
    context: Context,
    private val remoteConfigRepository: RemoteConfigRepository
) {

    private val context = ApplicationContext(context)

    private val daoEmoji = db.emojiDao
    private val daoLocalSticker = db.localStickerDao

    /**
     * Seeded with the current time so a new subscriber gets a value at once, and a category flow
     * runs its first query without waiting for a table change. Being conflated, it keeps only the
     * latest timestamp, so a burst of invalidations reaches a slow collector as one re-query.
     */
    private val channelTableUpdated = ConflatedBroadcastChannel(SystemClock.elapsedRealtime())

    // Emits at once, then on every change of the emoji tables
    val tableUpdateTimeFlow: Flow<Long>
        get() = channelTableUpdated.asFlow()

    /**
     * Seeded for the same reason; BehaviorSubject replays its latest value to each new Rx
     * subscriber.
     */
    private val subjectStickerTableUpdated = BehaviorSubject.createDefault(SystemClock.elapsedRealtime())
    val observableStickersUpdated: Observable<Long> = subjectStickerTableUpdated

    // Signals both the Rx subject and the channel whenever the emoji tables change
    private val observerSticker = object: InvalidationTracker.Observer(arrayOf(
        "emoji", "emoji_sort"
    )) {
        // The tables argument is ignored, so a change to either watched table fires both signals.
        // The two reads of elapsedRealtime are separate and may differ slightly.
        override fun onInvalidated(tables: Set<String>) {
            subjectStickerTableUpdated.onNext(SystemClock.elapsedRealtime())
            channelTableUpdated.sendBlocking(SystemClock.elapsedRealtime())
        }
    }

    init {
        // Registered in init, so signals start as soon as the repository is constructed.
        db.invalidationTracker.addObserver(observerSticker)
    }

    /**
     * Runs on the IO dispatcher. The id and the emotion each get a random UUID, so two calls with
     * the same bitmap still create distinct rows. The PNG is written and copied before the row is
     * inserted, so the row never exists without its files.
     */
    suspend fun createLocalSticker(bm: Bitmap, faceMyself: Face, locale: Locale): LocalEmoji {
        return withContext(Dispatchers.IO) {
            val localSticker = LocalEmojiRoom(
                id = "local-sticker-id-" + UUID.randomUUID(),
                faceId = faceMyself.id,
                emotion = "local-sticker-emotion-" + UUID.randomUUID(),
                sharedAt = null,
                locale = locale
            )

            // Integer.toHexString(-1) yields "ffffffff". These arguments must stay identical to
            // those in deleteLocalSticker, or the delete would target different paths.
            val pathSticker = repositoryStickerPath.getEmojiImagePath(
                sticker = StickerData(localSticker),
                backgroundColor = Integer.toHexString(-1),
                compressionFormat = 1
            )

            val pathStickerShare = repositoryStickerPath.getEmojiImageSharePath(
                sticker = StickerData(localSticker),
                compressionFormat = 1,
                backgroundColor = Integer.toHexString(-1)
            )

            bm.compressPng(pathSticker)
            // overwrite = true replaces any file already at the share path instead of throwing
            // FileAlreadyExistsException.
            pathSticker.copyTo(pathStickerShare, overwrite = true)

            daoLocalSticker.insertLocalSticker(localSticker)
            localSticker
        }
    }

    /**
     * Files are removed before the row, using the same path arguments that createLocalSticker used
     * to write them.
     */
    suspend fun deleteLocalSticker(localSticker: LocalEmoji) {
        withContext(Dispatchers.IO) {
            repositoryStickerPath.getEmojiImagePath(
                sticker = StickerData(localSticker),
                backgroundColor = Integer.toHexString(-1),
                compressionFormat = 1
            ).deleteQuietly()

            repositoryStickerPath.getEmojiImageSharePath(
                sticker = StickerData(localSticker),
                compressionFormat = 1,
                backgroundColor = Integer.toHexString(-1)
            ).deleteQuietly()

            daoLocalSticker.deleteLocalSticker(localSticker.id)
        }
    }

    fun getStickerWithEmotion(emotion: String?): Emoji? {
        // A null emotion returns null without touching the database.
        return if(emotion != null) daoEmoji.selectEmojiWithEmotion(emotion) else null
    }

    fun getStickerForNoResultsViewObservable(): Observable<Emoji> {
        return getEmojiWithEmotionObservable("looking_for_binoculars")
    }

    fun getEmojiWithEmotionObservable(emotion: String): Observable<Emoji> {
        // Each emitted item is cast to Emoji; per RxJava's cast, an item of another type ends the
        // stream with ClassCastException.
        return daoEmoji.selectEmojiWithEmotionObservable(emotion).cast(Emoji::class.java)
    }

    fun getEmojiWithEmotionFlow(emotion: String): Flow<Emoji?> {
        return daoEmoji.selectEmojiWithEmotionFlowable(emotion).asFlow()
    }

    fun getEmojiNoResultFlow(): Flow<Emoji?> {
        return getEmojiWithEmotionFlow("looking_for_binoculars")
    }

    /**
     * The row limit comes from remote config, not from the caller.
     */
    fun getRecentStickers(locale: Locale, faceMyself: Face): List<Emoji> {
        return daoEmoji.selectRecentEmojis(
            locale = LocaleCompat.toLanguageTag(locale),
            faceIdMyself = faceMyself.id,
            limit = remoteConfigRepository.recentStickersApplicationCount
        )
    }

    fun getMemojisRecentFlow(locale: Locale, faceMyself: Face, recentStickersCount: Int): Flow<List<Emoji>> {
        return daoEmoji.selectMemojisRecentFlowable(locale, faceMyself.id, recentStickersCount).asFlow()
    }

    fun getMemojisFlow(locale: Locale, faceMyself: Face): Flow<List<Emoji>> {
        return daoEmoji.selectMemojisFlowable(locale, faceMyself.id).asFlow()
    }

    fun getFriendmojisRecentFlow(locale: Locale, faceMyself: Face, faceFriend: Face, recentStickersCount: Int): Flow<List<Emoji>> {
        return daoEmoji.selectFriendmojisRecentFlowable(locale, faceMyself.id, faceFriend.id, recentStickersCount).asFlow()
    }

    fun getFriendmojisFlow(locale: Locale, faceMyself: Face, faceFriend: Face): Flow<List<Emoji>> {
        return daoEmoji.selectFriendmojisFlowable(locale, faceMyself.id, faceFriend.id).asFlow()
    }

    fun getMemojiStickers(locale: Locale, faceMyself: Face): List<Emoji> {
        return daoEmoji.selectMemojiEmojis(LocaleCompat.toLanguageTag(locale), faceMyself.id)
    }

    suspend fun getEmojisWithRecent(locale: Locale, faceMyself: Face, faceFriend: Face?): List<Emoji> {
        val localeString = LocaleCompat.toLanguageTag(locale)

        val memojis = daoEmoji.selectMemojisWithRecentObservable(localeString, faceMyself.id)

        // With no friend, only memojis are returned; otherwise the result is memojis followed by
        // friendmojis, in that order.
        return if(faceFriend == null) {
            memojis
        } else {
            val friendmojis = daoEmoji.selectFriendmojisWithRecentObservable(localeString, faceMyself.id, faceFriend.id)
            memojis + friendmojis
        }
    }

    fun getEmojisForKeyboardSearchFlow(locale: Locale, faceMyself: Face, faceFriend: Face?): Flow<List<Emoji>> {
        return daoEmoji.selectEmojisForKeyboardSearchFlowable(
            locale = LocaleCompat.toLanguageTag(locale),
            faceIdMyself = faceMyself.id,
            faceIdFriend = faceFriend?.id
        ).asFlow()
    }

    suspend fun updateStickerSharedAt(emoji: Emoji) {
        withContext(Dispatchers.IO) {
            // Stamped with the device wall clock at the moment of the call.
            daoEmoji.updateEmojiSharedAt(emoji.id, Date(System.currentTimeMillis()))
        }
    }

    // Re-runs the category query every time the emoji tables are invalidated
    fun getMemojisWithCategoryFlow(locale: Locale, faceMyself: Face, category: Category): Flow<List<Emoji>> {
        // Cold flow: each collector opens its own channel subscription. The seeded or latest
        // timestamp arrives first, so the query runs once immediately and again after each
        // invalidation. The three args bind, in order, to the category, locale and face
        // placeholders.
        return flow {
            val args = arrayOf<Any>(
                category.id,
                LocaleCompat.toLanguageTag(locale),
                faceMyself.id
            )

            // consumeEach cancels the subscription when the collector stops or the flow is
            // cancelled.
            channelTableUpdated.openSubscription()
                .consumeEach {
                    emit(
                        selectEmojis(
                            query = EMOJI_IN_CATEGORY_QUERY_MEMOJIS,
                            args = args
                        )
                    )
                }
        }
    }

    fun getFriendmojisWithCategoryFlow(locale: Locale, faceMyself: Face, faceFriend: Face, category: Category): Flow<List<Emoji>> {
        return flow {
            // Four args for the four placeholders; the friend id binds last, to face_id_friend.
            val args = arrayOf<Any>(
                category.id,
                LocaleCompat.toLanguageTag(locale),
                faceMyself.id,
                faceFriend.id
            )

            channelTableUpdated.openSubscription()
                .consumeEach {
                    emit(
                        selectEmojis(
                            query = EMOJI_IN_CATEGORY_QUERY_FRIENDMOJIS,
                            args = args
                        )
                    )
                }
        }
    }

    private fun getEmojisWithCategoryId(locale: Locale, faceMyself: Face, faceFriend: Face?, categoryId: String): List<Emoji> {
        // Unlike the companion queries, this one accepts rows for the given friend and also rows
        // whose face_id_friend is NULL. Rows with order 5, 3 and 9 come back as 9, 5, 3.
        val query = "SELECT emoji.id FROM emoji " +
                "INNER JOIN emoji_sort " +
                "ON emoji_sort.emoji_id = emoji.id " +
                "AND emoji_sort.category_id = ? " +
                "WHERE emoji_sort.locale = ? " +
                "AND emoji_sort.face_id_myself = ? " +
                "AND (" +
                "emoji_sort.face_id_friend = ? " +
                "OR emoji_sort.face_id_friend IS NULL" +
                ") " +
                "AND emoji_sort.is_invisible IS NOT 1 " +
                "ORDER BY emoji_sort.`order` DESC"

        val stickerIds = ArrayList<String>()

        // All ids are collected and the cursor closed before any per-id lookup runs.
        db.query(query, arrayOf(categoryId, LocaleCompat.toLanguageTag(locale), faceMyself.id, faceFriend?.id)).use { cursor ->
            while(cursor.moveToNext()) {
                stickerIds.add(cursor.getString(0))
            }
        }

        // Ids whose emoji no longer resolves are dropped; the remaining items keep the cursor's
        // order.
        return stickerIds.map { id -> daoEmoji.selectEmojiWithId(id) }.filterNotNull()
    }

    private fun selectEmojis(query: String, args: Array<Any>): List<Emoji> {
        // The id query and every per-id lookup run inside one transaction, so they all see the
        // same database state.
        val result = db.runInTransaction(
            Callable {
                val emojisList = ArrayList<Emoji>()

                db.query(query, args).use { cursor ->
                    while(cursor.moveToNext()) {
                        val emojiId = cursor.getString(0)
                        val emoji = daoEmoji.selectEmojiWithId(emojiId)
                        // Ids with no matching emoji are skipped rather than stopping the loop.
                        emoji?.let { emojisList.add(it) }
                    }
                }

                return@Callable emojisList
            }
        )

        return result
    }

    /**
     * Returns one list per category id, in input order, each from its own query; an empty input
     * gives an empty list.
     */
    fun getStickersWithCategoryIds(locale: Locale, faceMyself: Face, faceFriend: Face?, categoryIds: List<String>): List<List<Emoji>> {
        return categoryIds.map { getEmojisWithCategoryId(locale, faceMyself, faceFriend, it) }
    }

    fun getStickerWithId(stickerId: String): Emoji? {
        return daoEmoji.selectEmojiWithId(stickerId)
    }

    fun getRandomMemojiSticker(locale: Locale, faceMyself: Face): Emoji? {
        return daoEmoji.selectRandomMemoji(LocaleCompat.toLanguageTag(locale), faceMyself.id)
    }

    fun deleteAllEmojiSortData() {
        // The shared-preference registry is cleared before the emoji_sort rows are deleted.
        context.getSharedPreferences("emoji_sort_cache_registry_v2", Context.MODE_PRIVATE).edit().clear().apply()
        daoEmoji.deleteAllEmojiSortData()
    }

    companion object {
        private const val HEAD_ONLY_EMOJI_ID = "54803016"
        private const val HEAD_ONLY_EMOJI_EMOTION = "head_only"

        /**
         * Fixed record built from the two constants above. It has no language or dyn value and is
         * marked as not a friendmoji, not animated and not paid.
         */
        val HEADS_ONLY_EMOJI = EmojiData(
            id = HEAD_ONLY_EMOJI_ID,
            emotion = HEAD_ONLY_EMOJI_EMOTION,
            language = null,
            dyn = null,
            isFriendmoji = false,
            isAnimated = false,
            isPaid = false
        )

        /**
         * {FRIEND_PART} is replaced once when the companion initialises. The memoji variant then
         * has three placeholders and the friendmoji variant four, matching the arg arrays built in
         * the category flows.
         */
        private const val EMOJI_IN_CATEGORY_QUERY_BASE = "SELECT emoji.id FROM emoji " +
                "INNER JOIN emoji_sort " +
                "ON emoji_sort.emoji_id = emoji.id " +
                "AND emoji_sort.category_id = ? " +
                "WHERE emoji_sort.locale = ? " +
                "AND emoji_sort.face_id_myself = ? " +
                "{FRIEND_PART} " +
                "AND emoji_sort.is_invisible IS NOT 1 " +
                "ORDER BY emoji_sort.`order` DESC"

        private val EMOJI_IN_CATEGORY_QUERY_MEMOJIS = EMOJI_IN_CATEGORY_QUERY_BASE.replace(
            oldValue = "{FRIEND_PART}",
            newValue = "AND emoji_sort.face_id_friend IS NULL"
        )

        private val EMOJI_IN_CATEGORY_QUERY_FRIENDMOJIS = EMOJI_IN_CATEGORY_QUERY_BASE.replace(
            oldValue = "{FRIEND_PART}",
            newValue = "AND emoji_sort.face_id_friend = ?"
        )
    }
}
