/*
 * Rewrites the categories column of emoji from a JSON list of strings to a single string with a
 * ",," delimiter. Every row is read and parsed first, and the update pass runs only after the
 * query cursor has closed.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.velralia.core.mirrorMoshi
import com.squareup.moshi.Types

import kotlin.io.use

class RoomDatabaseMigration_39_40 : Migration(39, 40) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Maps each emoji id to its parsed categories; all rows are collected before any row is
        // updated.
        val oldCategories = mutableMapOf<String, List<String>>()

        database.query("SELECT id, categories FROM emoji").use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getString(0)
                val categoriesJson = cursor.getString(1)

                // Parse categories
                val categories = try {
                    // Parse categories as a list of categories
                    mirrorMoshi.adapter<List<String>>(
                            Types.newParameterizedType(
                                    List::class.java,
                                    String::class.java
                            )
                    ).fromJson(categoriesJson)
                }
                catch (throwable: Throwable) {
                    // Any parse failure counts as having no categories instead of failing the
                    // migration.
                    null
                }

                // fromJson can also return null, for example when the text is the JSON literal
                // null, so that case becomes an empty list too.
                oldCategories[id] = categories ?: emptyList()
            }
        }

        for (emojiToCategories in oldCategories) {
            val id = emojiToCategories.key

            // For example, ["a","b"] becomes ",,a,,b,," and an empty list becomes ",,,,"; wrapping
            // every value in the delimiter lets a category be matched as ",,a,," wherever it sits.
            val categoriesJoined = emojiToCategories.value.joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,"
            )

            // Each row is updated by its id, with the id passed as a bound argument.
            database.update(
                    "emoji",
                    SQLiteDatabase.CONFLICT_IGNORE,
                    ContentValues().apply {
                        put("categories", categoriesJoined)
                    },
                    "id = ?",
                    arrayOf(id)
            )
        }
    }
}
