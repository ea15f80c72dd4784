/*
 * Moves the schema from version 13 to 14 by adding sticker_suggestions, one row per sticker and
 * locale, with an index on each key column.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_13_14 : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The composite key allows one suggestions row per sticker per locale, and the cascade
        // removes those rows when their sticker row is deleted.
        database.execSQL("""
            CREATE TABLE sticker_suggestions (
                sticker_id TEXT NOT NULL,
                locale TEXT NOT NULL,
                suggestions TEXT NOT NULL,
                suggestions_hidden TEXT NOT NULL,
                PRIMARY KEY(sticker_id, locale),
                FOREIGN KEY(sticker_id) REFERENCES sticker(id) ON DELETE CASCADE
            )
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_sticker_suggestions_sticker_id ON sticker_suggestions (sticker_id)
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_sticker_suggestions_locale ON sticker_suggestions (locale)
        """.trimIndent())
    }
}
