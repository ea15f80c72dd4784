/*
 * Creates the keyvalue table at version 9, holding one non-null text value per unique text key;
 * both names are backquoted.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_8_9 : Migration(8, 9) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Create
        database.execSQL("CREATE TABLE keyvalue (`key` TEXT PRIMARY KEY NOT NULL, `value` TEXT NOT NULL);")
    }

}
