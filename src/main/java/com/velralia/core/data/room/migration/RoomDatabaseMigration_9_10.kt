package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_9_10 : Migration(9, 10) {

    /**
     * Adds the per-app share counters (one row per target package), the only table of the schema
     * that no other step creates.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE shared_item (package_name TEXT PRIMARY KEY NOT NULL, usage_count INTEGER NOT NULL)")
    }

}
