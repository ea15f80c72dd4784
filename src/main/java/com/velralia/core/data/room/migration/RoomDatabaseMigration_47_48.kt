/*
 * Migrates the WhatsApp sticker pack storage from schema 47 to 48. It moves each pack's icon and
 * sticker list, held as JSON text in a single row, into a slimmer pack table plus an emoji table
 * with one row per sticker. migrate renames the old table and creates the new tables and indexes.
 * It then reads every old row, decodes its JSON with the injected Json, and writes rows through
 * insertSticker before dropping the old table. Rows whose icon or own face cannot be decoded, and
 * packs with a friendmoji icon but no friend face, are dropped rather than copied.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

internal class RoomDatabaseMigration_47_48(context: Context) : Migration(47, 48), KodeinAware {

    /**
     * Resolved lazily from the context's closest Kodein container; json below depends on it, so
     * both are first read inside migrate.
     */
    override val kodein: Kodein by closestKodein(context)

    private val json: Json by instance()

    /**
     * Shape of one sticker in the old JSON columns; the friendmoji and animated keys map onto the
     * is-prefixed properties.
     */
    @Serializable
    data class WhatsAppEmoji(
        val id: String,
        val emotion: String,
        val dyn: String?,
        @SerialName("friendmoji")
        val isFriendmoji: Boolean,
        @SerialName("animated")
        val isAnimated: Boolean,
        val emojis: List<String>,
    )

    /**
     * Face reference decoded from the old face columns and copied into the face_ columns of every
     * sticker row in the pack.
     */
    @Serializable
    data class WhatsAppFace(
        val id: String,
        val version: String,
    )

    override fun migrate(database: SupportSQLiteDatabase) {
        // Renaming first frees the name for the new table while keeping the old rows readable for
        // the copy loop below.
        database.execSQL("ALTER TABLE sticker_pack_whats_app RENAME TO sticker_pack_whats_app_old")

        database.execSQL(
            "CREATE TABLE sticker_pack_whats_app " +
                    "(id TEXT PRIMARY KEY NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "locale TEXT NOT NULL)"
        )

        // pk is generated, so inserts never collide, and a pack may hold several rows with the
        // same sticker id.
        database.execSQL(
            "CREATE TABLE sticker_pack_whats_app_emoji " +
                    "(pk INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "sticker_pack_id TEXT NOT NULL, " +
                    "id TEXT NOT NULL, " +
                    "emotion TEXT NOT NULL, " +
                    "dyn TEXT, " +
                    "emojis TEXT, " +
                    "is_friendmoji INTEGER NOT NULL, " +
                    "is_animated INTEGER NOT NULL, " +
                    "is_icon INTEGER NOT NULL, " +
                    "face_id TEXT NOT NULL, " +
                    "face_version TEXT NOT NULL, " +
                    "face_friend_id TEXT, " +
                    "face_friend_version TEXT)"
        )

        database.execSQL(
            "CREATE INDEX index_sticker_pack_whats_app_emoji_sticker_pack_id " +
                    "ON sticker_pack_whats_app_emoji(sticker_pack_id)"
        )
        database.execSQL(
            "CREATE INDEX index_sticker_pack_whats_app_emoji_is_icon " +
                    "ON sticker_pack_whats_app_emoji(is_icon)"
        )
        database.execSQL(
            "CREATE INDEX index_sticker_pack_whats_app_emoji_sticker_pack_id_is_icon " +
                    "ON sticker_pack_whats_app_emoji(sticker_pack_id, is_icon)"
        )

        // Columns are read by position, so this select list must stay in step with the getString
        // and isNull indexes below.
        database.query(
            "SELECT id, name, icon, stickers, locale, face_myself, face_friend " +
                    "FROM sticker_pack_whats_app_old"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val stickerPackId = cursor.getString(0)
                val stickerPackName = cursor.getString(1)
                // Rows without a readable icon are skipped
                val icon = {
                    val serialized = cursor.getString(2)

                    runCatching {
                        // A null column returns null from runCatching, and a JSON error is caught,
                        // so both lead to continue and the pack is not copied.
                        json.decodeFromString(
                            WhatsAppEmoji.serializer(),
                            serialized ?: return@runCatching null,
                        )
                    }
                        .getOrNull()
                }() ?: continue
                val stickers: List<WhatsAppEmoji> = {
                    runCatching {
                        // A bad or missing sticker list falls back to an empty list, so the pack
                        // is still copied with only its icon row.
                        json.decodeFromString(
                            ListSerializer(WhatsAppEmoji.serializer()),
                            cursor.getString(3),
                        )
                    }
                        .getOrDefault(emptyList())
                }()
                val locale = cursor.getString(4)
                val faceMyself = cursor.getString(5)
                val faceFriend = if (cursor.isNull(6)) {
                    null
                } else {
                    cursor.getString(6)
                }

                // Without a decodable own face the whole pack is skipped, since face_id and
                // face_version are NOT NULL in the new table.
                val defaultFaceMyself: WhatsAppFace = runCatching {
                    json.decodeFromString(
                        WhatsAppFace.serializer(),
                        faceMyself,
                    )
                }
                    .getOrNull()
                    ?: continue

                // When column 6 is null the !! throws inside runCatching, so defaultFaceFriend
                // ends up null, the same as for unreadable JSON.
                val defaultFaceFriend: WhatsAppFace? = runCatching {
                    json.decodeFromString(
                        WhatsAppFace.serializer().nullable,
                        faceFriend!!,
                    )
                }
                    .getOrNull()

                // A friendmoji icon needs a friend face; skipping here avoids writing a pack whose
                // icon row insertSticker would leave out.
                if (
                    icon.isFriendmoji &&
                    defaultFaceFriend == null
                ) {
                    continue
                }

                ContentValues()
                    .apply {
                        put("id", stickerPackId)
                        put("name", stickerPackName)
                        put("locale", locale)
                    }
                    .also {
                        // With CONFLICT_REPLACE, a repeated pack id keeps the name and locale of
                        // the last old row read.
                        database.insert(
                            "sticker_pack_whats_app",
                            SQLiteDatabase.CONFLICT_REPLACE,
                            it,
                        )
                    }

                insertSticker(
                    database = database,
                    stickerPackId = stickerPackId,
                    sticker = icon,
                    faceMyself = defaultFaceMyself,
                    faceFriend = defaultFaceFriend,
                    isIcon = true,
                )

                // Friendmoji stickers in the list are still left out one by one by insertSticker
                // when defaultFaceFriend is null.
                for (sticker in stickers) {
                    insertSticker(
                        database = database,
                        stickerPackId = stickerPackId,
                        sticker = sticker,
                        faceMyself = defaultFaceMyself,
                        faceFriend = defaultFaceFriend,
                    )
                }
            }
        }

        // Dropped only after the loop, so rows skipped above are gone once the migration finishes.
        database.execSQL("DROP TABLE sticker_pack_whats_app_old")
    }

    /**
     * Writes one emoji row; isIcon marks the pack's icon, and the friend face columns stay null
     * for stickers that are not friendmoji.
     */
    private fun insertSticker(
        database: SupportSQLiteDatabase,
        stickerPackId: String,
        sticker: WhatsAppEmoji,
        faceMyself: WhatsAppFace,
        faceFriend: WhatsAppFace?,
        isIcon: Boolean = false,
    ) {
        ContentValues()
            .apply {
                put("sticker_pack_id", stickerPackId)
                put("id", sticker.id)
                put("emotion", sticker.emotion)
                put("dyn", sticker.dyn)
                // Stored as one comma-joined string, so a list of a and b becomes a,b.
                put("emojis", sticker.emojis.joinToString(","))
                // Boolean values land in the INTEGER NOT NULL columns as 1 or 0.
                put("is_friendmoji", sticker.isFriendmoji)
                put("is_animated", sticker.isAnimated)
                put("is_icon", isIcon)
                put("face_id", faceMyself.id)
                put("face_version", faceMyself.version)

                if (sticker.isFriendmoji) {
                    if (faceFriend == null) {
                        // This return leaves insertSticker itself, not just apply, so no row is
                        // inserted for a friendmoji without a friend face.
                        return
                    }

                    put("face_friend_id", faceFriend.id)
                    put("face_friend_version", faceFriend.version)
                }
            }
            .also {
                database.insert(
                    "sticker_pack_whats_app_emoji",
                    SQLiteDatabase.CONFLICT_REPLACE,
                    it,
                )
            }
    }
}
