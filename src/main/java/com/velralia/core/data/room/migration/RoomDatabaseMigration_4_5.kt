/*
 * Rebuilds the suggestion and hashtag tables so that each row is tied to a locale. Both tables go
 * through the same steps: rename, add a locale column, create the new table, copy the rows, drop
 * the old table and index the new one.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale

class RoomDatabaseMigration_4_5 : Migration(4, 5) {

    /**
     * Read once when the object is built, so both tables get the same locale value.
     */
    private val locale = Locale.getDefault()

    override fun migrate(database: SupportSQLiteDatabase) {
        migrateSuggestion(database)
        migrateHashtag(database)
    }

    /**
     * The rename must come first because the new table reuses the old name. On copy, each id gains
     * an underscore and the locale as a suffix.
     */
    private fun migrateSuggestion(database: SupportSQLiteDatabase) {
        // Rename and alter suggestion table
        database.execSQL("ALTER TABLE suggestion RENAME TO suggestion_old;")
        // SQLite rejects a NOT NULL column added without a default, so the locale text, such as
        // en_US, is inlined as the default.
        database.execSQL("ALTER TABLE suggestion_old ADD COLUMN locale DEFAULT ('$locale') NOT NULL;")

        // Create normal suggestion table
        database.execSQL("CREATE TABLE suggestion (id TEXT PRIMARY KEY NOT NULL, locale TEXT NOT NULL, name TEXT NOT NULL, color INTEGER NOT NULL, is_hidden INTEGER NOT NULL);")

        // Migrate from old table to new
        database.execSQL("INSERT INTO suggestion (id, locale, name, color, is_hidden) SELECT id || '_' || ?, ?, name, color, is_hidden FROM suggestion_old;",
            arrayOf(locale, locale))

        // Drop old table
        database.execSQL("DROP TABLE suggestion_old;")

        // Create indices
        database.execSQL("CREATE INDEX index_suggestion_locale ON suggestion(locale);")
        database.execSQL("CREATE INDEX index_suggestion_is_hidden ON suggestion(is_hidden);")
    }

    /**
     * Follows the same steps as migrateSuggestion. The order column is backtick-quoted because
     * ORDER is an SQL keyword.
     */
    private fun migrateHashtag(database: SupportSQLiteDatabase) {
        // Rename and alter hashtag table
        database.execSQL("ALTER TABLE hashtag RENAME TO hashtag_old;")
        database.execSQL("ALTER TABLE hashtag_old ADD COLUMN locale DEFAULT ('$locale') NOT NULL;")

        // Create normal hashtag table
        database.execSQL("CREATE TABLE hashtag (id TEXT PRIMARY KEY NOT NULL, locale TEXT NOT NULL, name TEXT NOT NULL, color INTEGER NOT NULL, `order` INTEGER NOT NULL);")

        // Migrate from old table to new
        database.execSQL("INSERT INTO hashtag (id, locale, name, color, `order`) SELECT id || '_' || ?, ?, name, color, `order` FROM hashtag_old;",
            arrayOf(locale, locale))

        // Drop old table
        database.execSQL("DROP TABLE hashtag_old;")

        // Create indices
        database.execSQL("CREATE INDEX index_hashtag_locale ON hashtag(locale);")
        database.execSQL("CREATE INDEX index_hashtag_order ON hashtag(`order`);")
    }

}
