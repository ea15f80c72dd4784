/*
 * Creates the story table at version 36, keyed by a text id, with one required emotion text per
 * row.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_35_36 : Migration(35, 36) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Create
        database.execSQL(
            "CREATE TABLE story" +
                    "(id TEXT NOT NULL PRIMARY KEY, " +
                    "emotion TEXT NOT NULL)"
        )
    }

}
