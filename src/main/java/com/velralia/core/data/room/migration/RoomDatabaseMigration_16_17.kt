/*
 * Moves the schema from version 16 to 17 by creating contact, indexed on its order column, and
 * contact_face, which links each contact to at most one face.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_16_17 : Migration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // order is backquoted because it is an SQL keyword.
        database.execSQL("""
            CREATE TABLE contact(id TEXT PRIMARY KEY NOT NULL, name TEXT, photo_thumbnail_uri TEXT, photo_uri TEXT, `order` INTEGER NOT NULL, hash TEXT NOT NULL)
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_contact_order ON contact (`order`)
        """.trimIndent())

        // Deleting either the contact or the linked face removes the contact_face row.
        database.execSQL("""
            CREATE TABLE contact_face(contact_id TEXT PRIMARY KEY NOT NULL, face_id TEXT, face_status INTEGER NOT NULL, FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE)
        """.trimIndent())
    }
}
