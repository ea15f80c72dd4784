/*
 * Adds a required style column to sticker_pack_local and keeps its rows by copying them through a
 * renamed table.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_36_37 : Migration(36, 37) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The old table is renamed first so that its rows survive while the new table takes the
        // original name.
        database.execSQL("ALTER TABLE sticker_pack_local " +
                "RENAME TO sticker_pack_local_old")

        database.execSQL("CREATE TABLE sticker_pack_local " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "stickers TEXT NOT NULL, " +
                "created_at INTEGER NOT NULL, " +
                "face_friend_id TEXT, " +
                "face_friend_version TEXT, " +
                "face_friend_icon_url TEXT, " +
                "style TEXT NOT NULL" +
                ")")

        // The copy depends on column order: the seven old columns fill the first seven new ones,
        // and the bound string fills style for every copied row.
        database.execSQL("INSERT INTO sticker_pack_local " +
                "SELECT sticker_pack_local_old.*, ? " +
                "FROM sticker_pack_local_old", arrayOf<Any>("KENGA"))

        // The old table is dropped only after its rows have been copied.
        database.execSQL("DROP TABLE sticker_pack_local_old")
    }
}
