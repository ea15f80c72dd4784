/*
 * Removes the suggestion tables at version 15, dropping sticker_to_suggestion first. Without IF
 * EXISTS, either DROP throws if its table is absent.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_14_15 : Migration(14, 15) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop
        database.execSQL("DROP TABLE sticker_to_suggestion")
        database.execSQL("DROP TABLE suggestion")
    }

}
