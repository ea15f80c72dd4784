/*
 * Moves the schema from version 17 to 18 by dropping and recreating both contact tables, so any
 * stored contact rows are lost. The new contact replaces hash with version and score, and score
 * gets its own index.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_17_18 : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // contact_face is dropped first because its foreign key refers to contact.
        database.execSQL("""
            DROP TABLE contact_face
        """.trimIndent())

        database.execSQL("""
            DROP TABLE contact
        """.trimIndent())

        database.execSQL("""
            CREATE TABLE contact(id TEXT PRIMARY KEY NOT NULL, name TEXT, photo_thumbnail_uri TEXT, photo_uri TEXT, `order` INTEGER NOT NULL, version TEXT NOT NULL, score INTEGER NOT NULL)
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_contact_order ON contact (`order`)
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_contact_score ON contact (score)
        """.trimIndent())

        // Recreated unchanged, after contact, so its foreign key has a table to refer to.
        database.execSQL("""
            CREATE TABLE contact_face(contact_id TEXT PRIMARY KEY NOT NULL, face_id TEXT, face_status INTEGER NOT NULL, FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE)
        """.trimIndent())
    }
}
