package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_46_47 : Migration(46, 47) {

    /**
     * Adds the packs imported from a shared link. stickers holds the pack's stickers as JSON and
     * created_at orders the list, newest first.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE sticker_pack_external (" +
                "id TEXT PRIMARY KEY NOT NULL, " +
                "name TEXT NOT NULL, " +
                "locale TEXT NOT NULL, " +
                "style TEXT NOT NULL, " +
                "is_premium INTEGER NOT NULL, " +
                "created_at INTEGER NOT NULL, " +
                "stickers TEXT NOT NULL)")

        database.execSQL("CREATE INDEX index_sticker_pack_external_style ON sticker_pack_external(style)")
    }

}
