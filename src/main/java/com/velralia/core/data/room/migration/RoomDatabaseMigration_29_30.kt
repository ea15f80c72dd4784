/*
 * Replaces the three sticker pack tables with a suggestion table and a fresh, empty local pack
 * table.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_29_30 : Migration(29, 30) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each dropped table must exist, or execSQL throws and the migration fails; none of their
        // rows are carried over.
        database.execSQL("DROP TABLE sticker_pack")
        database.execSQL("DROP TABLE sticker_pack_remote")
        database.execSQL("DROP TABLE sticker_pack_local")

        // Rows are keyed by the suggestion text, so two suggestions with the same text cannot
        // coexist.
        database.execSQL(
                "CREATE TABLE sticker_pack_suggestion " +
                        "(" +
                        "suggestion TEXT PRIMARY KEY NOT NULL, " +
                        "version TEXT NOT NULL, " +
                        "icon_emotion TEXT NOT NULL, " +
                        "category_id TEXT NOT NULL" +
                        ")"
        )

        // The index covers category_id, which makes lookups of suggestions by category faster.
        database.execSQL(
                "CREATE INDEX " +
                "index_sticker_pack_suggestion_room_id " +
                "ON sticker_pack_suggestion(category_id)"
        )

        // The recreated local pack table starts with no rows.
        database.execSQL(
                "CREATE TABLE sticker_pack_local " +
                        "(" +
                        "id TEXT PRIMARY KEY NOT NULL, " +
                        "name TEXT NOT NULL, " +
                        "stickers TEXT NOT NULL" +
                        ")"
        )
    }
}
