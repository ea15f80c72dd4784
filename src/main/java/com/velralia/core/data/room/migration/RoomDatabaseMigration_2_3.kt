/*
 * Adds a nullable language text column to sticker. Rows already present get NULL, since no default
 * is given.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_2_3 : Migration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Add language
        database.execSQL("ALTER TABLE sticker ADD COLUMN language TEXT;")
    }

}
