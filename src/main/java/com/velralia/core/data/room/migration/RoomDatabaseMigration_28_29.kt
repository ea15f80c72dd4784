/*
 * Room migration from schema 28 to 29 that fills the sticker_pack_whats_app table from the
 * sticker, sticker_suggestions and face tables. migrate stops early if there are no stickers or no
 * remote faces. Otherwise it loads the pack definitions from shared preferences, or uses built-in
 * defaults. For each pack it picks an icon sticker by emotion and gathers member stickers by
 * suggestion tag, then serializes both with the Moshi instance built here. It writes one row per
 * pack for every remote face, so the rows written are packs times faces.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.velralia.core.mirrorMoshi
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.emoji.EmojiUtils
import com.velralia.core.utils.LocaleCompat
import com.velralia.core.utils.MD5Calculator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type
import java.util.Locale

class RoomDatabaseMigration_28_29(context: Context) : Migration(28, 29) {

    /**
     * A pack definition as stored in preferences under the short JSON keys "s" and "e". The
     * suggestion selects the member stickers and names the pack; the emotion selects its icon.
     */
    @JsonClass(generateAdapter = true)
    data class RemoteStickerPack(
        @Json(name = "s") val suggestion: String,
        @Json(name = "e") val emotion: String,
    )

    /**
     * The sticker shape serialized into the icon and stickers columns; emojis holds at most two
     * entries, gathered from the sticker's suggestions.
     */
    @JsonClass(generateAdapter = true)
    data class WhatsAppSticker(
        val id: String,
        val emotion: String,
        val dyn: String?,
        @Json(name = "friendmoji") val isFriendmoji: Boolean,
        @Json(name = "animated") val isAnimated: Boolean,
        val emojis: List<String>,
    )

    /**
     * Serialized as JSON into each row's face_myself column; id also feeds the pack id hash.
     */
    @JsonClass(generateAdapter = true)
    data class WhatsAppFace(
        val id: String,
        val version: String,
    )

    private val context = context.applicationContext

    private val repositoryString = StringRepository(context)

    private val emojiUtils = EmojiUtils(context)

    /**
     * Lazy, so the preferences file is opened only if migrate gets past both early returns.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    private val moshi by lazy {
        Moshi.Builder()
            .add(object : JsonAdapter.Factory {
                override fun create(
                    type: Type,
                    annotations: MutableSet<out Annotation>,
                    moshi: Moshi
                ): JsonAdapter<*>? {
                    return when (type) {
                        RemoteStickerPack::class.java -> RoomDatabaseMigration_28_29_RemoteStickerPackJsonAdapter(
                            moshi
                        )
                        WhatsAppSticker::class.java -> RoomDatabaseMigration_28_29_WhatsAppStickerJsonAdapter(
                            moshi
                        )
                        WhatsAppFace::class.java -> RoomDatabaseMigration_28_29_WhatsAppFaceJsonAdapter(
                            moshi
                        )
                        else -> null
                    }
                }
            })
            .build()
    }

    /**
     * Runs in the database handle Room passes in and writes directly to the new table.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        val cursorStickers = db.query("SELECT COUNT(*) FROM sticker")
        cursorStickers.use {
            it.moveToNext()

            // If no stickers then don't migrate
            val numberOfStickers = it.getInt(0)
            // Returning inside use still closes the cursor; the new table is left empty.
            if (numberOfStickers == 0) return
        }

        val remoteFaces = mutableListOf<WhatsAppFace>()
        // Only faces with is_local = 0 get packs, and every pack is duplicated once for each of
        // them.
        val cursorFaces = db.query("SELECT id, version FROM face WHERE is_local = 0")
        cursorFaces.use {
            while (it.moveToNext()) {
                val id = it.getString(0)
                val version = it.getString(1)
                remoteFaces += WhatsAppFace(id = id, version = version)
            }
        }

        if (remoteFaces.isEmpty()) {
            return
        }

        // Stored JSON takes precedence over the defaults. If it is present but decodes to null,
        // the list is empty and no packs are written at all; the defaults are not used in that
        // case.
        val remoteStickerPacksJson = sharedPreferences.getString(KEY_STICKERPACKS, null)
        val remoteStickerPacks = if (remoteStickerPacksJson != null) {
            val adapter: JsonAdapter<List<RemoteStickerPack>> =
                moshi.adapter(
                    Types.newParameterizedType(
                        List::class.java,
                        RemoteStickerPack::class.java
                    )
                )

            adapter.fromJson(remoteStickerPacksJson) ?: emptyList()
        } else {
            DEFAULT_STICKER_PACKS
        }

        // One locale tag, taken once from the device default, is written to every inserted row.
        val locale = LocaleCompat.toLanguageTag(Locale.getDefault())

        for (remoteStickerPack in remoteStickerPacks) {
            // A pack whose emotion matches no sticker row is skipped entirely.
            val icon = getStickerPackIcon(db, remoteStickerPack) ?: continue
            val iconJson = moshi.adapter(WhatsAppSticker::class.java).toJson(icon)

            val stickerPackStickers = getStickers(db, remoteStickerPack)
            // Packs left with no stickers after the friendmoji filter are skipped, so no row has
            // an empty sticker list.
            if (stickerPackStickers.isEmpty()) {
                continue
            }

            val stickersAdapter: JsonAdapter<List<WhatsAppSticker>> =
                moshi.adapter(
                    Types.newParameterizedType(
                        List::class.java,
                        WhatsAppSticker::class.java
                    )
                )
            val stickersJson = stickersAdapter.toJson(stickerPackStickers)

            for (myself in remoteFaces) {
                val myselfJson = moshi.adapter(WhatsAppFace::class.java).toJson(myself)

                // CONFLICT_REPLACE means a later row with the same id overwrites an earlier one.
                // Two pack definitions with the same suggestion therefore leave only the last one
                // per face.
                db.insert(
                    "sticker_pack_whats_app",
                    SQLiteDatabase.CONFLICT_REPLACE,
                    ContentValues().apply {
                        // For example, suggestion "reactions" and face id "f1" give the MD5
                        // checksum of "reactions~f1". The result is stable per pack and face pair.
                        put("id", createStickerPackId(remoteStickerPack.suggestion, myself.id))
                        put("name", createStickerPackName(context, remoteStickerPack.suggestion))
                        put("icon", iconJson)
                        put("stickers", stickersJson)
                        put("locale", locale)
                        put("face_myself", myselfJson)
                    }
                )
            }
        }
    }

    /**
     * Takes the first row whose emotion matches. With no ORDER BY, which row comes first is up to
     * SQLite when several match.
     */
    private fun getStickerPackIcon(database: SupportSQLiteDatabase, stickerPack: RemoteStickerPack): WhatsAppSticker? {
        val cursor = database.query(
            "SELECT id, emotion, dyn, is_friendmoji, is_animated FROM sticker WHERE emotion = ?",
            arrayOf(stickerPack.emotion)
        )
        return cursor.use {
            if (it.moveToNext()) {
                getWhatsAppStickerFromCursor(database, it)
            } else {
                null
            }
        }
    }

    private fun getStickers(database: SupportSQLiteDatabase, stickerPack: RemoteStickerPack): List<WhatsAppSticker> {
        // Only the pack suggestion is lowercased, so a stored entry matches only if it is already
        // lowercase.
        val suggestionLowerCase = stickerPack.suggestion.lowercase(Locale.getDefault())

        // Reads every row of sticker_suggestions and decodes each JSON string array; the cost
        // grows with the whole table, not with the matches.
        val stickerIds = database.query("SELECT sticker_id, suggestions FROM sticker_suggestions").use {
            val result = mutableListOf<String>()

            while (it.moveToNext()) {
                val suggestions = mirrorMoshi.adapter<List<String>>(
                    Types.newParameterizedType(
                        List::class.java,
                        String::class.java
                    )
                ).fromJson(it.getString(1)) ?: emptyList()

                // Whole-element equality, not substring: "reaction" does not match "reactions".
                if (suggestions.contains(suggestionLowerCase)) {
                    result += it.getString(0)
                }
            }

            result
        }

        // Ids with no sticker row are dropped. A sticker listed in several matching suggestion
        // rows appears once per row.
        return stickerIds
            .mapNotNull { getWhatsAppStickerById(database, it) }
            .filterNot { it.isFriendmoji }
    }

    private fun getWhatsAppStickerById(database: SupportSQLiteDatabase, stickerId: String): WhatsAppSticker? {
        val cursor = database.query(
            "SELECT id, emotion, dyn, is_friendmoji, is_animated FROM sticker WHERE id = ?",
            arrayOf(stickerId)
        )
        return cursor.use {
            if (it.moveToNext()) {
                getWhatsAppStickerFromCursor(database, it)
            } else {
                null
            }
        }
    }

    /**
     * The cursor must already sit on a row whose columns are id, emotion, dyn, is_friendmoji and
     * is_animated, in that order.
     */
    private fun getWhatsAppStickerFromCursor(database: SupportSQLiteDatabase, cursorSticker: Cursor): WhatsAppSticker {
        val stickerId = cursorSticker.getString(0)

        // A linked set keeps emojis in first-seen order and drops repeats across suggestion rows.
        var emojis = linkedSetOf<String>()

        val cursorSuggestion = database.query(
            "SELECT suggestions FROM sticker_suggestions WHERE sticker_id = ?",
            arrayOf(stickerId)
        )
        cursorSuggestion.use {
            loop@ while (it.moveToNext()) {
                val suggestions = mirrorMoshi.adapter<List<String>>(
                    Types.newParameterizedType(
                        List::class.java,
                        String::class.java
                    )
                ).fromJson(it.getString(0)) ?: emptyList()

                for (suggestion in suggestions) {
                    if (emojiUtils.isEmoji(suggestion)) {
                        emojis += suggestion
                    }

                    // Two emojis are enough
                    if (emojis.size == 2) {
                        break@loop
                    }
                }
            }
        }

        return WhatsAppSticker(
            id = stickerId,
            emotion = cursorSticker.getString(1),
            dyn = cursorSticker.getString(2),
            isFriendmoji = cursorSticker.getInt(3) == 1,
            isAnimated = cursorSticker.getInt(4) == 1,
            emojis = emojis.toList()
        )
    }

    private fun createStickerPackId(suggestion: String, myselfId: String): String {
        return MD5Calculator.checksum("$suggestion~$myselfId".byteInputStream())
    }

    private fun createStickerPackName(context: Context, suggestion: String): String {
        // Looks up a key such as "whatsapp_sticker_pack_warmth" and falls back to the raw
        // suggestion if no string is found.
        return repositoryString.getString("whatsapp_sticker_pack_$suggestion") ?: suggestion
    }

    companion object {
        /**
         * Name of the preferences file that may hold the pack list JSON.
         */
        private const val SHARED_PREFERENCES_NAME = "7cbbc127-b069-4717-8465-eeac7c13b7f3"
        /**
         * Key of the JSON array of RemoteStickerPack objects; the defaults are used only when this
         * key is absent.
         */
        private const val KEY_STICKERPACKS = "whatsapp_packs_list_v3"

        /**
         * Three packs, each pairing a suggestion tag with the emotion of its icon sticker.
         */
        private val DEFAULT_STICKER_PACKS = listOf(
            RemoteStickerPack(
                suggestion = "reactions",
                emotion = "stuck_out_tongue_winking_eye"
            ),
            RemoteStickerPack(
                suggestion = "warmth",
                emotion = "binoculars_hearts"
            ),
            RemoteStickerPack(
                suggestion = "situations",
                emotion = "hi_hand_waving"
            )
        )
    }
}
