/*
 * Adds an is_local flag to face and indexes it. SQLite needs a default for an added NOT NULL
 * column, so every existing row gets 0.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_15_16 : Migration(15, 16) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Add is_local
        database.execSQL("ALTER TABLE face ADD COLUMN is_local INTEGER NOT NULL DEFAULT 0")

        // Create index
        database.execSQL("CREATE INDEX index_face_is_local ON face (is_local);")
    }

}
