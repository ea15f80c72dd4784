/*
 * Adds an is_animated integer flag to sticker and indexes it. SQLite requires the default for an
 * added NOT NULL column, so existing rows read 0.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_6_7 : Migration(6, 7) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Add is_animated
        database.execSQL("ALTER TABLE sticker ADD COLUMN is_animated INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("CREATE INDEX index_sticker_is_animated ON sticker(is_animated);")
    }

}
