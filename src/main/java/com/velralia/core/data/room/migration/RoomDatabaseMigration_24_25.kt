/*
 * Rebuilds the sticker, sticker_pending_shared_at and sticker_suggestions tables. Each old table
 * is renamed aside, recreated with the new schema, copied over and then dropped. The new sticker
 * table gains a required categories column. That column starts as the JSON text '[]' and is then
 * filled, per sticker, with the ids of categories whose lowercased name appears in any of that
 * sticker's suggestion lists. Indexes are created last, once the copied rows and category updates
 * are in place.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velralia.core.mirrorMoshi
import com.squareup.moshi.Types
import java.util.Locale

class RoomDatabaseMigration_24_25 : Migration(24, 25) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Renaming rather than dropping keeps the old rows readable for the copy steps further
        // down.
        database.execSQL("ALTER TABLE sticker RENAME TO sticker_old;")
        database.execSQL("ALTER TABLE sticker_pending_shared_at RENAME TO sticker_pending_shared_at_old;")
        database.execSQL("ALTER TABLE sticker_suggestions RENAME TO sticker_suggestions_old;")

        // sticker is created before the other two tables because both declare foreign keys to
        // sticker(id).
        database.execSQL(
            "CREATE TABLE sticker (" +
                "`id` TEXT PRIMARY KEY NOT NULL, " +
                "`emotion` TEXT NOT NULL, " +
                "`order` INTEGER NOT NULL, " +
                "`shared_at` INTEGER, " +
                "`language` TEXT, " +
                "`dyn_set` TEXT, " +
                "`dyn` TEXT, " +
                "`categories` TEXT NOT NULL, " +
                "`is_friendmoji` INTEGER NOT NULL, " +
                "`is_irrelevant` INTEGER NOT NULL, " +
                "`is_visible` INTEGER NOT NULL, " +
                "`is_animated` INTEGER NOT NULL" +
                ")"
        )

        database.execSQL("CREATE TABLE sticker_pending_shared_at (sticker_id TEXT PRIMARY KEY NOT NULL, shared_at INTEGER NOT NULL, FOREIGN KEY(sticker_id) REFERENCES sticker(id));")
        // The composite key allows one suggestions row per sticker and locale. Unlike pending
        // shared-at rows, these rows are deleted along with their sticker.
        database.execSQL("CREATE TABLE sticker_suggestions (sticker_id TEXT NOT NULL, locale TEXT NOT NULL, suggestions TEXT NOT NULL, suggestions_hidden TEXT NOT NULL, PRIMARY KEY(sticker_id, locale), FOREIGN KEY(sticker_id) REFERENCES sticker(id) ON DELETE CASCADE)")

        // The old table has no categories column and the new one is NOT NULL, so every row gets
        // '[]' here. Only stickers matched below are overwritten.
        database.execSQL("INSERT INTO sticker (id, emotion, `order`, shared_at, language, dyn_set, dyn, categories, is_friendmoji, is_irrelevant, is_visible, is_animated) SELECT id, emotion, `order`, shared_at, language, dyn_set, dyn, '[]', is_friendmoji, is_irrelevant, is_visible, is_animated FROM sticker_old")
        database.execSQL("INSERT INTO sticker_pending_shared_at(sticker_id, shared_at) SELECT sticker_id, shared_at FROM sticker_pending_shared_at_old")
        database.execSQL("INSERT INTO sticker_suggestions(sticker_id, locale, suggestions, suggestions_hidden) SELECT sticker_id, locale, suggestions, suggestions_hidden FROM sticker_suggestions_old")

        database.execSQL("DROP TABLE sticker_pending_shared_at_old")
        database.execSQL("DROP TABLE sticker_suggestions_old")
        database.execSQL("DROP TABLE sticker_old")

        // Maps a sticker id to its matched category ids. A set keeps one entry per id, even if the
        // same category id comes back under two names.
        val suggestionsToCategories = mutableMapOf<String, MutableSet<String>>()

        // A sticker gets every category whose lowercased name is among its suggestions
        database.query("SELECT DISTINCT id, name FROM category").use { cursor ->
            while (cursor.moveToNext()) {
                val categoryId = cursor.getString(0)
                // Only the category name is lowercased. Suggestions are compared as stored, so a
                // suggestion "Love" never matches, while "love" does.
                val categoryName = cursor.getString(1).lowercase(Locale.getDefault())

                // The full suggestions table is scanned again for each category, across all
                // locales. A match in any locale's list is enough.
                database.query("SELECT sticker_id, suggestions FROM sticker_suggestions").use { suggestionsCursor ->
                    while (suggestionsCursor.moveToNext()) {
                        val stickerId = suggestionsCursor.getString(0)
                        val suggestionsJson = suggestionsCursor.getString(1)
                        // A stored JSON null gives an empty list. Malformed JSON makes fromJson
                        // throw, which aborts the migration.
                        val suggestions = mirrorMoshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
                            .fromJson(suggestionsJson) ?: emptyList()

                        // The match is whole-element equality. For example, category c1 named
                        // "Love" becomes "love"; sticker s1 with ["love","heart"] gets {c1}, while
                        // ["lovely"] does not match.
                        if (suggestions.contains(categoryName)) {
                            suggestionsToCategories.getOrPut(stickerId) { mutableSetOf() }.add(categoryId)
                        }
                    }
                }
            }
        }

        // Only stickers with at least one match are updated. The ids are written as a JSON string
        // array in the order they were added, following category cursor order, e.g. ["c1","c4"].
        suggestionsToCategories.forEach { (stickerId, categories) ->
            database.execSQL(
                "UPDATE sticker SET categories = ? WHERE id = ?",
                arrayOf(mirrorMoshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java)).toJson(categories.toList()), stickerId)
            )
        }

        // Index names follow the pattern index_<table>_<column>.
        database.execSQL("CREATE INDEX `index_sticker_emotion` ON `sticker` (`emotion`)")

        database.execSQL("CREATE INDEX `index_sticker_order` ON `sticker` (`order`)")
        database.execSQL("CREATE INDEX `index_sticker_shared_at` ON `sticker` (`shared_at`)")
        database.execSQL("CREATE INDEX `index_sticker_dyn_set` ON `sticker` (`dyn_set`)")

        database.execSQL("CREATE INDEX `index_sticker_is_friendmoji` ON `sticker` (`is_friendmoji`)")
        database.execSQL("CREATE INDEX `index_sticker_is_irrelevant` ON `sticker` (`is_irrelevant`)")
        database.execSQL("CREATE INDEX `index_sticker_is_visible` ON `sticker` (`is_visible`)")
        database.execSQL("CREATE INDEX `index_sticker_is_animated` ON `sticker` (`is_animated`)")

        database.execSQL("CREATE INDEX index_sticker_suggestions_sticker_id ON sticker_suggestions (sticker_id)")
        database.execSQL("CREATE INDEX index_sticker_suggestions_locale ON sticker_suggestions (locale)")
    }
}
