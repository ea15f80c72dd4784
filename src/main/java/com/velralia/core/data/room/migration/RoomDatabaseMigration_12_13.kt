/*
 * Rebuilds suggestion, hashtag and sticker_to_suggestion for version 13 with composite primary
 * keys and new indexes. Each helper renames the old table aside, creates the new one under the
 * original name, drops the renamed table and then builds the indexes. No rows are copied, so all
 * three tables start empty. The helpers touch separate tables, so their order here does not
 * matter.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_12_13 : Migration(12, 13) {

    override fun migrate(database: SupportSQLiteDatabase) {
        migrateSuggestion(database)
        migrateHashtag(database)
        migrateStickerToSuggestionRoom(database)
    }

    /**
     * A renamed table keeps its indexes under their old names, so index_suggestion_name from
     * version 12 stays on suggestion_old until the drop. That is why the drop must come before the
     * index statements, or the name would clash. The key (locale, name) allows each name once per
     * locale.
     */
    private fun migrateSuggestion(database: SupportSQLiteDatabase) {
        // Rename
        database.execSQL("ALTER TABLE suggestion RENAME TO suggestion_old;")

        // Create
        database.execSQL("CREATE TABLE suggestion (locale TEXT NOT NULL, name TEXT NOT NULL, is_hidden INTEGER NOT NULL, PRIMARY KEY (locale, name));")

        // Drop
        database.execSQL("DROP TABLE suggestion_old;")

        // Create index
        database.execSQL("CREATE INDEX index_suggestion_name ON suggestion(name);")
        database.execSQL("CREATE INDEX index_suggestion_locale ON suggestion(locale);")
        database.execSQL("CREATE INDEX index_suggestion_is_hidden ON suggestion(is_hidden);")
    }

    /**
     * Follows the same sequence as the suggestion rebuild, and the drop frees index_hashtag_name
     * from version 12. order is backquoted because it is an SQL keyword.
     */
    private fun migrateHashtag(database: SupportSQLiteDatabase) {
        // Rename
        database.execSQL("ALTER TABLE hashtag RENAME TO hashtag_old;")

        // Create
        database.execSQL("CREATE TABLE hashtag (locale TEXT NOT NULL, name TEXT NOT NULL, color INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY (locale, name));")

        // Drop
        database.execSQL("DROP TABLE hashtag_old;")

        // Create index
        database.execSQL("CREATE INDEX index_hashtag_name ON hashtag(name);")
        database.execSQL("CREATE INDEX index_hashtag_locale ON hashtag(locale);")
        database.execSQL("CREATE INDEX index_hashtag_order ON hashtag(`order`);")
    }

    /**
     * Rebuilds sticker_to_suggestion the same way, keyed by each sticker_id and suggestion_name
     * pair.
     */
    private fun migrateStickerToSuggestionRoom(database: SupportSQLiteDatabase) {
        // Rename
        database.execSQL("ALTER TABLE sticker_to_suggestion RENAME TO sticker_to_suggestion_old")

        // Create
        database.execSQL("CREATE TABLE sticker_to_suggestion (sticker_id TEXT NOT NULL, suggestion_name TEXT NOT NULL, PRIMARY KEY(sticker_id, suggestion_name))")

        // Drop
        database.execSQL("DROP TABLE sticker_to_suggestion_old")

        // Create index
        database.execSQL("CREATE INDEX index_sticker_to_suggestion_sticker_id ON sticker_to_suggestion(sticker_id);")
        database.execSQL("CREATE INDEX index_sticker_to_suggestion_suggestion_name ON sticker_to_suggestion(suggestion_name);")
    }

}
