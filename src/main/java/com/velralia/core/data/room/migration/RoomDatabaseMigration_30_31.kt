/*
 * Replaces sticker_pack_local at version 31 by dropping and recreating it, so all stored packs are
 * discarded. Ids are assigned automatically, and face_friend_id is the only nullable column.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_30_31 : Migration(30, 31) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop
        database.execSQL("DROP TABLE sticker_pack_local")

        // Create
        database.execSQL(
            "CREATE TABLE sticker_pack_local " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "stickers TEXT NOT NULL, " +
                    "face_friend_id TEXT)"
        )
    }

}
