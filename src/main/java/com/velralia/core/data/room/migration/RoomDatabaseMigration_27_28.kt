/*
 * Adds a standalone sticker_pack_whats_app table keyed by a text id, with no foreign keys.
 * face_friend is its only nullable column.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_27_28 : Migration(27, 28) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE sticker_pack_whats_app (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, icon TEXT NOT NULL, stickers TEXT NOT NULL, locale TEXT NOT NULL, face_myself TEXT NOT NULL, face_friend TEXT)")
    }
}
