/*
 * Rewrites the locale values in emoji_suggestions and category so that they use hyphens instead of
 * underscores. Each table is scanned by rowid, and each row is updated while its cursor is open.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import kotlin.io.use

class RoomDatabaseMigration_40_41 : Migration(40, 41) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Convert underscore to hyphen in locales (en_US -> en-US)
        database.query("SELECT rowid, locale FROM emoji_suggestions").use { cursor ->
            while (cursor.moveToNext()) {
                // The rowid is read as a string so that it can be passed as the bound argument of
                // the update.
                val rowId = cursor.getString(0)
                // Every underscore is replaced, so en_US becomes en-US; a NULL locale would throw
                // at this point.
                val locale = cursor.getString(1).replace("_", "-")

                // Each update targets one row by its rowid, leaving the other columns untouched.
                database.update(
                        "emoji_suggestions",
                        SQLiteDatabase.CONFLICT_IGNORE,
                        ContentValues().apply {
                            put("locale", locale)
                        },
                        "rowid = ?",
                        arrayOf(rowId)
                )
            }
        }

        // The category table is converted in the same way, after emoji_suggestions has been
        // finished.
        database.query("SELECT rowid, locale FROM category").use { cursor ->
            while (cursor.moveToNext()) {
                val rowId = cursor.getString(0)
                // As above, a NULL locale would throw, and every underscore is replaced.
                val locale = cursor.getString(1).replace("_", "-")

                // Each category row is updated by its rowid, with CONFLICT_IGNORE as in the first
                // pass.
                database.update(
                        "category",
                        SQLiteDatabase.CONFLICT_IGNORE,
                        ContentValues().apply {
                            put("locale", locale)
                        },
                        "rowid = ?",
                        arrayOf(rowId)
                )
            }
        }
    }
}
