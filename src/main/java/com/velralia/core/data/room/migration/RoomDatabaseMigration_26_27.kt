/*
 * Adds the sticker pack schema. A base sticker_pack row gets an autoincrement id, and
 * sticker_pack_remote and sticker_pack_local rows reuse that id as both primary key and foreign
 * key. Deleting a base pack therefore removes its remote or local row by cascade.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_26_27 : Migration(26, 27) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE sticker_pack (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT NOT NULL, type INTEGER NOT NULL, icon_emotion TEXT NOT NULL)")

        database.execSQL("CREATE INDEX index_sticker_pack_category_id ON sticker_pack(category_id)")
        database.execSQL("CREATE INDEX index_sticker_pack_type ON sticker_pack(type)")


        database.execSQL("CREATE TABLE sticker_pack_remote (id INTEGER PRIMARY KEY NOT NULL, suggestion TEXT NOT NULL, version TEXT NOT NULL, is_unseen INTEGER NOT NULL, FOREIGN KEY(id) REFERENCES sticker_pack(id) ON DELETE CASCADE)")
        // The unique index makes inserting a second remote pack with the same suggestion fail.
        database.execSQL("CREATE UNIQUE INDEX index_sticker_pack_remote_suggestion ON sticker_pack_remote(suggestion)")

        database.execSQL("CREATE TABLE sticker_pack_local (id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, stickers TEXT NOT NULL, FOREIGN KEY(id) REFERENCES sticker_pack(id) ON DELETE CASCADE)")
    }
}
