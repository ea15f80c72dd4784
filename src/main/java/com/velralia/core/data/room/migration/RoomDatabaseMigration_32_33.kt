/*
 * Rebuilds the local sticker pack table with an integer id and extra columns, discarding every
 * existing pack.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_32_33 : Migration(32, 33) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The old rows are dropped rather than copied, so all packs stored locally are lost in
        // this step.
        database.execSQL("DROP TABLE sticker_pack_local")

        database.execSQL(
                "CREATE TABLE sticker_pack_local " +
                        "(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "name TEXT NOT NULL, " +
                        "stickers TEXT NOT NULL, " +
                        "created_at INTEGER NOT NULL, " +
                        "face_friend_id TEXT, " +
                        "face_friend_version TEXT, " +
                        "face_friend_icon_url TEXT" +
                        ")"
        )
    }
}
