/*
 * Adds an FTS4 external-content full-text index over suggestions and suggestions_hidden in
 * emoji_suggestions.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_43_44 : Migration(43, 44) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE VIRTUAL TABLE emoji_suggestions_content " +
                "USING fts4(content=`emoji_suggestions`, suggestions, suggestions_hidden)")
        // The special rebuild insert fills the index from rows already in emoji_suggestions.
        database.execSQL("INSERT INTO emoji_suggestions_content(emoji_suggestions_content) VALUES('rebuild')")
    }

}
