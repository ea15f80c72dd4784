/*
 * Drops the emoji_suggestions_content full-text table at version 45, leaving its content table,
 * emoji_suggestions, unchanged.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_44_45 : Migration(44, 45) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE emoji_suggestions_content")
    }

}
