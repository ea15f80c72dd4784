/*
 * Drops the sticker_pending_shared_at table at version 26. DROP TABLE without IF EXISTS throws if
 * the table is missing.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_25_26 : Migration(25, 26) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop
        database.execSQL("DROP TABLE sticker_pending_shared_at")
    }

}
