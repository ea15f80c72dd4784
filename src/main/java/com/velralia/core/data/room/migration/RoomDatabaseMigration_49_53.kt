package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_49_53 : Migration(49, 53) {

    /**
     * Adds the packs exported to another app (target names the app, e.g. WHATSAPP) and their
     * stickers, laid out like sticker_pack_whats_app_emoji plus the face style. Deleting a pack
     * deletes its stickers.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE sticker_pack_exported (" +
                "id TEXT PRIMARY KEY NOT NULL, " +
                "name TEXT NOT NULL, " +
                "locale TEXT NOT NULL, " +
                "target TEXT NOT NULL)")

        database.execSQL("CREATE INDEX index_sticker_pack_exported_target ON sticker_pack_exported(target)")

        database.execSQL("CREATE TABLE sticker_pack_exported_emoji (" +
                "pk INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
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
                "face_friend_version TEXT, " +
                "style TEXT NOT NULL, " +
                "FOREIGN KEY(sticker_pack_id) REFERENCES sticker_pack_exported(id) ON DELETE CASCADE)")

        database.execSQL("CREATE INDEX index_sticker_pack_exported_emoji_sticker_pack_id_is_icon " +
                "ON sticker_pack_exported_emoji(sticker_pack_id, is_icon)")
    }

}
