/*
 * Creates the emoji_sort table along with the indexes used to look up and order its rows.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_34_35 : Migration(34, 35) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The order column is quoted with backticks because ORDER is an SQL keyword; is_invisible
        // stores a boolean as an INTEGER.
        db.execSQL("CREATE TABLE emoji_sort(" +
                "id TEXT PRIMARY KEY NOT NULL, " +
                "emoji_id TEXT NOT NULL, " +
                "locale TEXT NOT NULL, " +
                "face_id_myself TEXT NOT NULL, " +
                "face_id_friend TEXT, " +
                "category_id TEXT, " +
                "`order` INTEGER NOT NULL, " +
                "is_invisible INTEGER NOT NULL" +
                ")")

        // Each single-column index supports a filter or sort on that column by itself.
        db.execSQL("CREATE INDEX index_emoji_sort_order ON emoji_sort(`order`)")
        db.execSQL("CREATE INDEX index_emoji_sort_emoji_id ON emoji_sort(emoji_id)")
        db.execSQL("CREATE INDEX index_emoji_sort_category_id ON emoji_sort(category_id)")
        db.execSQL("CREATE INDEX index_emoji_sort_locale ON emoji_sort(locale)")
        // The composite index covers queries that filter on locale, both face ids, category and
        // visibility together.
        db.execSQL("CREATE INDEX index_emoji_sort_select_1 " +
                "ON emoji_sort(locale, face_id_myself, face_id_friend, category_id, is_invisible)")
    }
}
