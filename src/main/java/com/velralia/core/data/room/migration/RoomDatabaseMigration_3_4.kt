/*
 * Creates special_sticker_text at version 4, mapping each special_text key to one required sticker
 * emotion and an optional second one.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_3_4 : Migration(3, 4) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Create
        database.execSQL("CREATE TABLE special_sticker_text (special_text TEXT PRIMARY KEY NOT NULL, sticker_emotion_1 TEXT NOT NULL, sticker_emotion_2 TEXT);")
    }

}
