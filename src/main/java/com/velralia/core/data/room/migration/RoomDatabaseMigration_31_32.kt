/*
 * Rebuilds sticker_pack_local at version 32 with two more nullable columns, face_friend_version
 * and face_friend_icon_url. It drops and recreates the table instead of using ADD COLUMN, so
 * existing rows are discarded. The drop throws if the table is missing.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_31_32 : Migration(31, 32) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop
        database.execSQL("DROP TABLE sticker_pack_local")

        // Create
        database.execSQL(
            "CREATE TABLE sticker_pack_local " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "stickers TEXT NOT NULL, " +
                    "face_friend_id TEXT, " +
                    "face_friend_version TEXT, " +
                    "face_friend_icon_url TEXT)"
        )
    }

}
