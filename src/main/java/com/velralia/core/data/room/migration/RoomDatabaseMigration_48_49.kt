/*
 * Migrates the database from version 48 to 49 by rebuilding sticker_pack_gboard so that it keeps
 * only id, name and locale, and by moving each old row's JSON icon and sticker list into
 * sticker_pack_whats_app_emoji rows. migrate renames the old table, creates the new one and walks
 * every old row with a cursor. It decodes the JSON columns with the Json instance from Kodein,
 * then calls insertSticker once for the icon and once per sticker. The old table is dropped last.
 * A row is left out entirely if its icon or own face can't be decoded, or if its friendmoji icon
 * has no friend face.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class RoomDatabaseMigration_48_49(
    context: Context
) : Migration(48, 49), KodeinAware {
    /**
     * The Kodein container is looked up from the given context; json below is resolved from it
     * lazily, on first use inside migrate.
     */
    override val kodein by closestKodein(context)

    private val json by instance<Json>()

    /**
     * The rename must come first because the new table takes the old name. The old table is
     * dropped only after use has closed the cursor reading it.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Rename sticker_pack_gboard to sticker_pack_gboard_old
        database.execSQL("ALTER TABLE sticker_pack_gboard RENAME TO sticker_pack_gboard_old")

        // Create new sticker_pack_gboard table
        database.execSQL("CREATE TABLE sticker_pack_gboard (" +
                "id TEXT PRIMARY KEY NOT NULL, " +
                "name TEXT NOT NULL, " +
                "locale TEXT NOT NULL" +
                ")")

        // Fill new sticker_pack_gboard and insert stickers to sticker_pack_whats_app_emoji
        database.query("SELECT id, name, icon, stickers, locale, face_myself, face_friend FROM sticker_pack_gboard_old")
            .use { cursor ->
                while (cursor.moveToNext()) {
                    // Old ids get a "gboard" prefix, so an old id "12" becomes "gboard12". The
                    // same prefixed id is written to the pack row and to every sticker row of that
                    // pack.
                    val stickerPackId = "gboard" + cursor.getString(0)
                    val name = cursor.getString(1)
                    val icon = cursor.getString(2)
                    val stickers = cursor.getString(3)
                    val locale = cursor.getString(4)
                    val faceMyself = cursor.getString(5)
                    val faceFriend = if (cursor.isNull(6)) {
                        null
                    } else {
                        cursor.getString(6)
                    }

                    // If the icon can't be decoded, continue moves straight to the next cursor
                    // row, so nothing at all is written for this pack.
                    val icon_ = try {
                        json.decodeFromString<WhatsAppEmoji>(icon)
                    } catch (t: Throwable) {
                        // Ignore new sticker pack if broken data
                        continue
                    }

                    // Unlike the icon, an undecodable sticker list is not fatal: the pack is still
                    // created, holding only its icon.
                    val stickers_ = try {
                        json.decodeFromString<List<WhatsAppEmoji>>(stickers)
                    } catch (t: Throwable) {
                        emptyList<WhatsAppEmoji>()
                    }

                    val faceMyself_ = try {
                        json.decodeFromString<WhatsAppFace>(faceMyself)
                    } catch (t: Throwable) {
                        // Ignore if broken own face
                        continue
                    }

                    val faceFriend_ = try {
                        // When faceFriend is null, the !! throws inside the try and the catch
                        // turns it into null, the same result as malformed JSON.
                        json.decodeFromString<WhatsAppFace?>(faceFriend!!)
                    } catch (t: Throwable) {
                        null
                    }

                    if (icon_.isFriendmoji && faceFriend_ == null) {
                        // Ignore new sticker pack if there is no friend face for an icon marked as friendmoji
                        continue
                    }

                    // Create new sticker pack
                    val stickerPackContentValues = ContentValues().apply {
                        put("id", stickerPackId)
                        put("name", name)
                        put("locale", locale)
                    }
                    // With CONFLICT_REPLACE, a row that conflicts on id replaces the existing one
                    // instead of aborting the migration.
                    database.insert("sticker_pack_gboard", SQLiteDatabase.CONFLICT_REPLACE, stickerPackContentValues)

                    // Insert sticker icon
                    insertSticker(database, stickerPackId, icon_, faceMyself_, faceFriend_, isIcon = true)

                    // Insert stickers
                    for (sticker in stickers_) {
                        insertSticker(database, stickerPackId, sticker, faceMyself_, faceFriend_)
                    }
                }
            }

        // Drop sticker_pack_gboard_old table
        database.execSQL("DROP TABLE sticker_pack_gboard_old")
    }

    /**
     * Writes one sticker_pack_whats_app_emoji row that links the emoji to its pack and to the
     * faces; isIcon is true only for the pack's icon row.
     */
    private fun insertSticker(
        database: SupportSQLiteDatabase,
        stickerPackId: String,
        whatsAppEmoji: WhatsAppEmoji,
        faceMyself: WhatsAppFace,
        faceFriend: WhatsAppFace?,
        isIcon: Boolean = false,
    ) {
        val contentValues = ContentValues().apply {
            put("sticker_pack_id", stickerPackId)
            put("id", whatsAppEmoji.id)
            put("emotion", whatsAppEmoji.emotion)
            put("dyn", whatsAppEmoji.dyn)
            // The emoji list is stored as one comma-joined string, so ["a", "b"] becomes "a,b".
            put("emojis", whatsAppEmoji.emojis.joinToString(","))
            put("is_friendmoji", whatsAppEmoji.isFriendmoji)
            put("is_animated", whatsAppEmoji.isAnimated)
            put("is_icon", isIcon)
            put("face_id", faceMyself.id)
            put("face_version", faceMyself.version)
            // Because apply is inline, return exits insertSticker itself and the insert below
            // never runs. Non-friendmoji rows leave the friend face columns unset.
            if (whatsAppEmoji.isFriendmoji) {
                // A friendmoji without a friend face is skipped
                put("face_friend_id", faceFriend?.id ?: return)
                put("face_friend_version", faceFriend?.version ?: return)
            }
        }

        database.insert("sticker_pack_whats_app_emoji", SQLiteDatabase.CONFLICT_REPLACE, contentValues)
    }

    /**
     * Shape of one emoji in the old icon and stickers JSON; the JSON keys friendmoji and animated
     * map to the two Boolean properties.
     */
    @Serializable
    data class WhatsAppEmoji(
        val id: String,
        val emotion: String,
        val dyn: String?,
        @SerialName(value = "friendmoji") val isFriendmoji: Boolean,
        @SerialName(value = "animated") val isAnimated: Boolean,
        val emojis: List<String>
    )

    /**
     * Shape of the old face_myself and face_friend JSON; only id and version are copied into each
     * sticker row.
     */
    @Serializable
    data class WhatsAppFace(
        val id: String,
        val version: String,
    )
}
