/*
 * Moves the schema from version 10 to 11 by adding a local_sticker table keyed by id, plus one
 * index each on face_id, emotion and shared_at.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_10_11 : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // shared_at is the only column allowed to be NULL; face_id, emotion and locale must all be
        // set on insert.
        database.execSQL("""
            CREATE TABLE local_sticker (
                id TEXT PRIMARY KEY NOT NULL,
                face_id TEXT NOT NULL,
                emotion TEXT NOT NULL,
                shared_at INTEGER,
                locale TEXT NOT NULL
            );
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_local_sticker_face_id ON local_sticker(face_id);
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_local_sticker_emotion ON local_sticker(emotion);
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_local_sticker_shared_at ON local_sticker(shared_at);
        """.trimIndent())
    }
}
