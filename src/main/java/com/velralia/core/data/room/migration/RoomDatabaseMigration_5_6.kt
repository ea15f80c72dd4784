/*
 * Adds a nullable dyn text column to sticker. DEFAULT NULL leaves every existing row with NULL
 * there.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_5_6 : Migration(5, 6) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Add dyn
        database.execSQL("ALTER TABLE sticker ADD COLUMN dyn TEXT DEFAULT NULL;")
    }

}
