/*
 * Recreates sticker_pack_suggestion empty at version 46, with three indexes. IF EXISTS lets the
 * drop succeed whether or not the table was present. The drop also removes any old indexes, so the
 * CREATE INDEX statements find their names free.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_45_46 : Migration(45, 46) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS sticker_pack_suggestion")

        // suggestion is the primary key, so each suggestion string has at most one row.
        database.execSQL("CREATE TABLE sticker_pack_suggestion (" +
                "suggestion TEXT PRIMARY KEY NOT NULL, " +
                "version TEXT NOT NULL, " +
                "icon_emotion TEXT NOT NULL, " +
                "category_id TEXT NOT NULL, " +
                "is_free INTEGER NOT NULL, " +
                "shares_count INTEGER NOT NULL)")

        database.execSQL("CREATE INDEX index_sticker_pack_suggestion_category_id " +
                "ON sticker_pack_suggestion(category_id)")

        database.execSQL("CREATE INDEX index_sticker_pack_suggestion_is_free " +
                "ON sticker_pack_suggestion(is_free)")

        database.execSQL("CREATE INDEX index_sticker_pack_suggestion_shares_count " +
                "ON sticker_pack_suggestion(shares_count)")
    }

}
