/*
 * Adds a nullable dyn_set text column to sticker, giving existing rows NULL, plus a non-unique
 * index on it.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_7_8 : Migration(7, 8) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Add dyn_set
        database.execSQL("ALTER TABLE sticker ADD COLUMN dyn_set TEXT;")

        // Add index
        database.execSQL("CREATE INDEX index_sticker_dyn_set ON sticker(dyn_set);")
    }

}
