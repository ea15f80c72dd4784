/*
 * Adds a table for a separate kind of sticker pack and leaves every other table as it is.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_33_34 : Migration(33, 34) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The id is a text primary key, and only face_friend may be NULL.
        database.execSQL(
                "CREATE TABLE sticker_pack_gboard " +
                        "(" +
                        "id TEXT NOT NULL PRIMARY KEY, " +
                        "name TEXT NOT NULL, " +
                        "icon TEXT NOT NULL, " +
                        "stickers TEXT NOT NULL, " +
                        "locale TEXT NOT NULL, " +
                        "face_myself TEXT NOT NULL, " +
                        "face_friend TEXT" +
                        ")"
        )
    }
}
