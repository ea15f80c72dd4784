/*
 * Moves the schema from version 1 to 2 by adding sticker_pending_shared_at, which holds one share
 * time per sticker, and by indexing both columns of the existing sticker_to_suggestion table.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_1_2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The foreign key names no ON DELETE action, unlike the cascades used for later tables.
        database.execSQL("""
            CREATE TABLE sticker_pending_shared_at (
                sticker_id TEXT PRIMARY KEY NOT NULL,
                shared_at INTEGER NOT NULL,
                FOREIGN KEY(sticker_id) REFERENCES sticker(id)
            );
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_sticker_to_suggestion_sticker_id ON sticker_to_suggestion (sticker_id);
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_sticker_to_suggestion_suggestion_id ON sticker_to_suggestion (suggestion_id);
        """.trimIndent())
    }
}
