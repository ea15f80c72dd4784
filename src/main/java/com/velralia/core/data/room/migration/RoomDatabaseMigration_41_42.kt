/*
 * Rewrites both suggestion columns of each emoji_suggestions row from a JSON string array into
 * text delimited by double commas. Rows are read and updated one at a time, keyed by rowid.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velralia.core.mirrorMoshi
import com.squareup.moshi.Types

class RoomDatabaseMigration_41_42 : Migration(41, 42) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.query("SELECT rowid, suggestions, suggestions_hidden FROM emoji_suggestions").use { cursor ->
            while (cursor.moveToNext()) {
                val rowId = cursor.getString(0)

                // Separator, prefix and postfix are all ",,", so ["a","b"] becomes ",,a,,b,,". An
                // empty list becomes ",,,,". Every element, first and last included, therefore
                // sits between two delimiters.
                val suggestions = cursor.getString(1).fromSimpleJsonStringList().joinToString(",,", ",,", ",,")
                val suggestionsHidden = cursor.getString(2).fromSimpleJsonStringList().joinToString(",,", ",,", ",,")

                val contentValues = ContentValues().apply {
                    put("suggestions", suggestions)
                    put("suggestions_hidden", suggestionsHidden)
                }

                database.update("emoji_suggestions", SQLiteDatabase.CONFLICT_IGNORE, contentValues, "rowid = ?", arrayOf(rowId))
            }
        }
    }

    private fun String.fromSimpleJsonStringList(): List<String> {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val adapter = mirrorMoshi.adapter<List<String>>(type)

        // A JSON null literal parses to null and is stored as an empty list.
        return adapter.fromJson(this) ?: emptyList()
    }

}
